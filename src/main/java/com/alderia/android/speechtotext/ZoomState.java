package com.alderia.android.speechtotext;

import android.graphics.Matrix;

/**
 * Zoom and pan of a ZoomView. A content point p shows at (zoomPos + zoom * p); the zoom position
 * is the pan, so a pinch that keeps the pan keeps the content under the fingers in place.
 */
public class ZoomState {

    private final Matrix zoom = new Matrix();
    private final Matrix zoomInv = new Matrix();
    private float panX;
    private float panY;

    public Matrix getZoom() {
        return zoom;
    }

    public Matrix getZoomInv() {
        return zoomInv;
    }

    // The inverse is updated with the zoom so callers can map screen points back to content.
    public void setZoom(Matrix matrix) {
        zoom.set(matrix);
        zoom.invert(zoomInv);
    }

    public void getPan(float[] result) {
        result[0] = panX;
        result[1] = panY;
    }

    public void setPan(float x, float y) {
        panX = x;
        panY = y;
    }

    public float getZoomPosX() {
        return panX;
    }

    public float getZoomPosY() {
        return panY;
    }
}
