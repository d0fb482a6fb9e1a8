package com.alderia.android.speechtotext;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for a ListView that lets the user swipe a row sideways to dismiss it. A row
 * dragged past half the list's width, or flung sideways, is handed to the callback when
 * canDismiss allows it; a shorter drag puts the row back.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    public interface Callback {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final Callback callback;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    // True while the list scrolls, so no swipe starts then.
    private boolean paused;
    private float downX;
    private float downY;
    private boolean swiping;
    private int downPosition;
    private View downView;
    private VelocityTracker velocityTracker;

    public SwipeTouchListener(ListView listView, Callback callback) {
        this.listView = listView;
        this.callback = callback;
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Returns the scroll listener to set on the list, which stops swipes while it scrolls.
     */
    public AbsListView.OnScrollListener getScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                if (paused) {
                    return false;
                }
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (downPosition != ListView.INVALID_POSITION && callback.canDismiss(downPosition)) {
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    downX = event.getX();
                    downY = event.getY();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // The list still gets the down event, so a tap stays a click.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null || paused) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of this gesture (click, press state).
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float deltaX = event.getX() - downX;
                float velocityX = velocityTracker.getXVelocity();
                boolean wasSwiping = swiping;
                boolean dismiss = swiping && (Math.abs(deltaX) > listView.getWidth() / 2
                        || (Math.abs(velocityX) >= minFlingVelocity && velocityX * deltaX > 0
                        && Math.abs(velocityX) > Math.abs(velocityTracker.getYVelocity())));
                int position = downPosition;
                reset();
                if (dismiss) {
                    callback.onDismiss(listView, new int[]{position});
                }
                return wasSwiping;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
        }
        return false;
    }

    // Puts the dragged row back and forgets the gesture.
    private void reset() {
        if (downView != null) {
            downView.setTranslationX(0);
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        downView = null;
        velocityTracker = null;
        swiping = false;
        downPosition = ListView.INVALID_POSITION;
    }
}
