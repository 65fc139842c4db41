/*
 * Shows an image fitted into the view and lets the user pinch-zoom and drag it. The matrix holds
 * the whole drawable-to-view transform, and scale tracks zoom relative to the fitted size.
 * fitImage resets both whenever the drawable or view size changes. Touches go first to the scale
 * detector, whose callback zooms around the pinch focus, then drags move the matrix; both paths
 * end in fixTranslation, which pulls the image back over the view and applies the matrix.
 */
package com.melnolio.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its image and lets the user pinch to zoom (1x to 4x) and drag to pan.
 * While zoomed it keeps the touches, so a surrounding pager only swipes at normal size.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted size, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX scale type, setImageMatrix would have no visible effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so scale stays within 1 to 4: at scale 3, a raw factor of 2
                // becomes min(2, 4/3), giving scale 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole image in the view at normal size. */
    private void fitImage() {
        Drawable d = getDrawable();
        // The super constructor can set a drawable before the matrix field is initialised, so
        // matrix may still be null here.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio fits the whole image: a 2000x500 image in a 1000x500 view gives 0.5,
        // so 1000x250, shifted down 125.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f, (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /** Keeps the image over the view: centred along an axis where it is smaller, edge to edge otherwise. */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float[] v = new float[9];
        matrix.getValues(v);
        float w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X], h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
        // When wider than the view, the offset is held between getWidth()-w and 0: view 1000, w
        // 2000, offset 100 clamps to 0, so dx is -100.
        float dx = w <= getWidth() ? (getWidth() - w) / 2f - v[Matrix.MTRANS_X]
                : Math.min(0, Math.max(getWidth() - w, v[Matrix.MTRANS_X])) - v[Matrix.MTRANS_X];
        float dy = h <= getHeight() ? (getHeight() - h) / 2f - v[Matrix.MTRANS_Y]
                : Math.min(0, Math.max(getHeight() - h, v[Matrix.MTRANS_Y])) - v[Matrix.MTRANS_Y];
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on panning from the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(keep), event.getY(keep));
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only at zoom above 1 and never during a pinch.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                // Updated even when not panning, so the next move does not jump.
                last.set(event.getX(), event.getY());
                break;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
