/*
 * Paints the curve itself in onDraw, beneath the children, from a path rebuilt on every draw using
 * the current size.
 */
package com.melnolio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose background, in the theme's primary colour, ends in a downward curve.
 */
public class BottomCurveLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BottomCurveLayout(Context context) {
        this(context, null);
    }

    public BottomCurveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this call the curve would never be
        // painted.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        // Falls back to a fixed colour when the theme defines no colorPrimary, and the array is
        // recycled right after the read.
        paint.setColor(a.getColor(0, 0xFF3F51B5));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The curve depth is a fifth of the height. With h = 500, both sides stop at 400 and the
        // control point sits at 600, so the curve's lowest point, at its middle, reaches exactly
        // 500.
        float curve = h / 5f;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h - curve);
        path.quadTo(w / 2f, h + curve, 0, h - curve);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
