/*
 * Checks how ViewInsetsManager moves the margins of registered views as window insets change,
 * using its shared instance. A view is expected to shift by the change from the last insets
 * applied, and a view added later is expected to take the current insets in full. A view that
 * nothing else references is expected to be collectable.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ViewInsetsManagerTest {

    /**
     * Builds a 10 by 10 view with a 5-pixel margin on every side.
     */
    static View marginView() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(10, 10);
        margins.setMargins(5, 5, 5, 5);
        view.setLayoutParams(margins);
        return view;
    }

    @Test
    public void marginsMoveByTheChangeInInsets() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(10, 10);
        margins.setMargins(5, 5, 5, 5);
        view.setLayoutParams(margins);
        View plain = new View(RuntimeEnvironment.getApplication());
        // A view without margin parameters is registered too, and the manager is expected to cope
        // with it.
        plain.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        ViewInsetsManager manager = ViewInsetsManager.getInstance();
        manager.addView(view);
        manager.addView(plain);

        // Left goes from 0 to 10, so 5 becomes 15; top goes to 24 and then to 0, so it returns to
        // 5; bottom is 48 both times, so it grows by 48 only once, to 53.
        manager.applyInsets(new Rect(0, 24, 0, 48));
        manager.applyInsets(new Rect(10, 0, 0, 48));

        ViewGroup.MarginLayoutParams moved = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals("15 5 5 53", moved.leftMargin + " " + moved.topMargin + " "
                + moved.rightMargin + " " + moved.bottomMargin);
    }

    @Test
    public void aViewAddedAfterInsetsWereAppliedGetsThemInFull() {
        ViewInsetsManager manager = ViewInsetsManager.getInstance();
        manager.applyInsets(new Rect(0, 24, 0, 48));
        View view = marginView();
        manager.addView(view);
        // The view joins after the top inset was 24, yet it ends at 35, which is 5 plus the full
        // 30 and not 5 plus the change of 6.
        manager.applyInsets(new Rect(0, 30, 0, 48));

        ViewGroup.MarginLayoutParams moved = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals("5 35 5 53", moved.leftMargin + " " + moved.topMargin + " "
                + moved.rightMargin + " " + moved.bottomMargin);
    }

    @Test
    public void aDroppedViewIsNotKept() throws InterruptedException {
        WeakReference<View> dropped = new WeakReference<>(marginView());
        ViewInsetsManager.getInstance().addView(dropped.get());
        // Up to 50 collections, 10 ms apart, give the collector time to clear a view that nothing
        // else holds.
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(dropped.get());
    }
}
