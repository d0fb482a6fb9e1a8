package com.alderia.android.speechtotext;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewInsetsManager {
    static ViewInsetsManager instance = new ViewInsetsManager();

    /**
     * Both start empty, so the first applyInsets call adds the full insets to each margin.
     */
    private Rect currentInsets = new Rect();
    private Rect previousInsets = new Rect();

    private ArrayList<View> views = new ArrayList<>();

    private ViewInsetsManager() {
    }

    public static ViewInsetsManager getInstance() {
        return instance;
    }

    // Shifts each registered view's margins by the change since the last applied insets.
    public void applyInsets(Rect rect) {
        currentInsets.set(rect);
        int viewSize = views.size();
        for (int viewPosition = 0; viewPosition < viewSize; viewPosition++) {
            View view = views.get(viewPosition);
            // Views whose layout params have no margins are skipped and never shifted.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Only the change is added. For example, top insets going from 0 to 24 add 24, and
                // a later change from 24 to 0 takes 24 back off.
                margin.topMargin += currentInsets.top - previousInsets.top;
                margin.leftMargin += currentInsets.left - previousInsets.left;
                margin.rightMargin += currentInsets.right - previousInsets.right;
                margin.bottomMargin += currentInsets.bottom - previousInsets.bottom;
                // Setting the params again makes the view lay out with the new margins.
                view.setLayoutParams(margin);
            }
        }
        // Stored after the loop so the next call measures its change from these insets.
        previousInsets.set(rect);
    }

    public void addView(View view) {
        views.add(view);
    }
}
