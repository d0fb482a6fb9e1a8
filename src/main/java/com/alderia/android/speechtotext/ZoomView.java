package com.alderia.android.speechtotext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ZoomView extends View {

    /**
     * Shared by every instance and used only by getScale, so each call overwrites it instead of
     * allocating a new array.
     */
    private static final float[] matrixValues = new float[9];

    private ZoomState zoomState;

    private long lastTapTime;

    private float[] lastPoint = new float[2];
    private float[] focusPoint = new float[2];
    /**
     * Replaced on the first move of each gesture; 0 there means fewer than two pointers, which
     * turns off pinch zoom for that gesture.
     */
    private double lastSpan = 1.0;
    private float[] startPoint = new float[2];
    private Matrix startMatrix = new Matrix();
    private Paint textPaint = new Paint();

    public ZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint.setTextSize(25);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context) {
        this(context, null);
    }

    /**
     * Averages all pointers and writes into result when it is non-null, so lastPoint can be
     * refilled in place. E.g. pointers (0,0) and (100,50) give (50,25).
     */
    float[] midpoint(MotionEvent event, float[] result) {
        int n = event.getPointerCount();
        if (result == null) result = new float[2];
        result[0] = event.getX(0);
        result[1] = event.getY(0);
        for (int i = 1; i < n; i++) {
            result[0] += event.getX(i);
            result[1] += event.getY(i);
        }
        result[0] /= n;
        result[1] /= n;
        return result;
    }

    /**
     * Uses only the first two pointers; 0 with a single pointer.
     */
    double spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0;
        double x = (double) event.getX(1) - event.getX(0);
        double y = (double) event.getY(1) - event.getY(0);
        return Math.hypot(x, y);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getActionMasked();

        // When not enabled, do nothing.
        if (!isEnabled()) return false;

        ViewConfiguration vc = ViewConfiguration.get(getContext());

        // If the gesture started or ended, reset lastPoint to an invalid location.
        if (action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_POINTER_DOWN ||
                action == MotionEvent.ACTION_POINTER_UP ||
                action == MotionEvent.ACTION_UP) {
            // -1 marks the baseline as stale, so the next ACTION_MOVE recaptures it. Without this,
            // a change in pointer count would shift the midpoint and make the pan jump.
            lastPoint[0] = lastPoint[1] = -1;

            // If the event is the first finger down, record the event time
            // and also compare with the time of the last event in order to
            // detect a double-tap.
            if (action == MotionEvent.ACTION_DOWN) {
                long eventTime = event.getEventTime();
                // A second first-finger down within the timeout of the recorded one is a double
                // tap. Resetting to 0 keeps a third quick tap from counting as another.
                if (eventTime - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapTime = 0;
                    onDoubleTap(event);
                } else {
                    lastTapTime = eventTime;
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // A second finger cancels any pending tap.
                lastTapTime = 0;
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {

            // On the first move action after the gesture started,
            // save the state and update the fields that track the gesture.
            if (lastPoint[0] < 0) {
                // All later moves are measured against these start values, not step by step, so
                // rounding errors do not build up.
                startMatrix.set(zoomState.getZoom());
                zoomState.getPan(startPoint);
                lastSpan = spacing(event);
                midpoint(event, lastPoint);
                // The focus is the touch midpoint relative to the zoom position, mapped through
                // the inverse zoom into content coordinates. This keeps the content under the
                // fingers fixed during preScale.
                focusPoint[0] = lastPoint[0] - zoomState.getZoomPosX();
                focusPoint[1] = lastPoint[1] - zoomState.getZoomPosY();
                zoomState.getZoomInv().mapPoints(focusPoint);
            }

            // Scenarios for a move action:
            if (lastSpan != 0) {

                // Pinch to zoom, where the beginning points of the zoom have been captured:
                float scale = (float) (spacing(event) / lastSpan);
                // A ratio of 0 means the span fell to 0; skipping it stops the clamp below from
                // snapping the zoom to its minimum.
                if (scale != 0) {
                    Matrix matrix = new Matrix(startMatrix);
                    float appliedScale = getScale(matrix);
                    float proposedScale = appliedScale * scale;
                    // Clamps the total scale to [0.1, 20], then turns it back into a factor
                    // relative to the start. E.g. start 4 with a pinch ratio of 10 gives 40,
                    // clamped to 20, so the factor is 5.
                    proposedScale = Math.min(proposedScale, 20.0f);
                    proposedScale = Math.max(proposedScale, 0.1f);

                    scale = proposedScale / appliedScale;

                    matrix.preScale(scale, scale, focusPoint[0], focusPoint[1]);
                    zoomState.setZoom(matrix);
                }
            }

            // Panning, where the finger(s) moved without regard to scale:
            float[] point = midpoint(event, null);
            // The pan is absolute: the start pan plus the midpoint's offset from where the gesture
            // began.
            float deltaX = point[0] - lastPoint[0];
            float deltaY = point[1] - lastPoint[1];
            zoomState.setPan(startPoint[0] + deltaX, startPoint[1] + deltaY);

            // Touch slop adjustment:
            if (Math.hypot(deltaX, deltaY) > vc.getScaledTouchSlop()) {
                lastTapTime = 0;
            }
        }

        return true;
    }

    private void onDoubleTap(MotionEvent event) {}

    /**
     * Must be called before any touch or draw, because both use zoomState without a null check.
     */
    public void setSlate(ZoomState state) {
        zoomState = state;
    }

    /**
     * Return the global scale applied to a Matrix.  This extracts the matrix value for
     * MSCALE_X, which would be considered the overall scale.
     * @param matrix The matrix
     * @return The scale factor of MSCALE_X
     */
    public static float getScale(Matrix matrix) {
        // Matches the real scale only while the matrix has no rotation or skew. This view only
        // applies equal x and y scales.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isEnabled()) return;

        // Print the current scale and translation position in the bottom corner of the view.
        Matrix matrix = zoomState.getZoom();
        int posX = (int)zoomState.getZoomPosX();
        int posY = (int)zoomState.getZoomPosY();
        // E.g. scale 1.5 at position (12,-3) prints "150% +12,-3".
        String text = String.format("%d%% %+d,%+d",(int)(100 * getScale(matrix)), posX, posY);
        // Fixed pixel offsets from the bottom-right corner, not scaled for density.
        canvas.drawText(text, canvas.getWidth() - 200, canvas.getHeight() - 20, textPaint);
    }
}
