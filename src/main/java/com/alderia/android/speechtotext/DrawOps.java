/*
 * Declares three drawing calls that take float coordinates or bounds plus an Android Paint, so
 * callers can draw through any implementation.
 */
package com.alderia.android.speechtotext;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public interface DrawOps {

    void drawRect(float left, float top, float right, float bottom, Paint paint);
    void drawCircle(float cx, float cy, float radius, Paint paint);
    void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint);
}
