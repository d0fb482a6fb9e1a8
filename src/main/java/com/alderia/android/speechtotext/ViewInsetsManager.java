package com.alderia.android.speechtotext;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ViewInsetsManager {
    static ViewInsetsManager instance = new ViewInsetsManager();

    /**
     * Both start empty, so the first applyInsets call adds the full insets to each margin.
     */
    private Rect currentInsets = new Rect();
    private Rect previousInsets = new Rect();

    // Held weakly, so a destroyed activity's views are dropped and no longer looped over.
    private Set<View> views = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private ViewInsetsManager() {
    }

    public static ViewInsetsManager getInstance() {
        return instance;
    }

    // Shifts each registered view's margins by the change since the last applied insets.
    public void applyInsets(Rect rect) {
        currentInsets.set(rect);
        for (View view : views) {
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
        // A view registered after insets were applied starts with them in full, as if it had been
        // there from the first call.
        if (views.add(view) && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            margin.topMargin += previousInsets.top;
            margin.leftMargin += previousInsets.left;
            margin.rightMargin += previousInsets.right;
            margin.bottomMargin += previousInsets.bottom;
            view.setLayoutParams(margin);
        }
    }
}
