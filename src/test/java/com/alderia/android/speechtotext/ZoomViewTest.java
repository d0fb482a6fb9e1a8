/*
 * Tests ZoomView's pinch and drag handling against the ZoomState it writes its scale and pan into.
 * Touches are built as multi-pointer events and dispatched directly to the view, and then the
 * state's zoom matrix, pan and zoom position are read back.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest {

    private final ZoomState state = new ZoomState();
    private final ZoomView view = new ZoomView(RuntimeEnvironment.getApplication());

    { view.setSlate(state); }

    /** Sends one event whose pointers sit at the given x,y pairs. */
    private void touch(int action, float... xy) {
        // Pointer i gets id i and the coordinates from pair i, and an odd trailing value is
        // ignored. The fixed arguments give unit precision and zero meta, button, device, edge,
        // source and flags.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private float[] pan() {
        float[] pan = new float[2];
        state.getPan(pan);
        return pan;
    }

    @Test
    public void spreadDoublesScaleAboutFingersWithinLimits() {
        // The second finger's down event carries pointer index 1 in the action's index bits.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(pointerDown, 100, 100, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // Span 100 to 200 while the midpoint moves from (150,100) to (160,110).
        touch(MotionEvent.ACTION_MOVE, 60, 110, 260, 110);
        assertEquals(2f, ZoomView.getScale(state.getZoom()), 1e-6f);
        assertArrayEquals(new float[] {10, 10}, pan(), 0f);
        // The content first under the midpoint, (150,100), is under it still.
        float[] content = {150, 100};
        state.getZoom().mapPoints(content);
        assertArrayEquals(new float[] {160, 110},
                new float[] {content[0] + state.getZoomPosX(), content[1] + state.getZoomPosY()}, 1e-3f);

        // A span of 10000 pixels and then a span of 1 pixel go far past the limits, and the scale
        // is expected to stop at 20 and at 0.1.
        touch(MotionEvent.ACTION_MOVE, -4850, 100, 5150, 100);
        assertEquals(20f, ZoomView.getScale(state.getZoom()), 1e-4f);
        touch(MotionEvent.ACTION_MOVE, 149.5f, 100, 150.5f, 100);
        assertEquals(0.1f, ZoomView.getScale(state.getZoom()), 1e-6f);
    }

    @Test
    public void dragPansByItsDistanceAndCornerShowsScaleAndPosition() {
        // A one-finger drag from (50,50) to (130,20) pans by exactly the distance moved, 80 right
        // and 30 up.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 130, 20);
        touch(MotionEvent.ACTION_UP, 130, 20);
        assertArrayEquals(new float[] {80, -30}, pan(), 0f);

        // The canvas override keeps only the last text drawn and its position. On a 400 by 300
        // bitmap the corner label is expected at x 200, the middle, and y 280, which is 20 above
        // the bottom.
        final String[] drawn = new String[1];
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text + " at " + x + "," + y;
            }
        };
        view.draw(canvas);
        assertEquals("100% +80,-30 at 200.0,280.0", drawn[0]);
    }
}
