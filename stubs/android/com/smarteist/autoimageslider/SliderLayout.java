// Stand-in for the smarteist auto image slider, written from the app's callers: shows one of the
// slides it is given at a time and, with auto scrolling on, moves to the next every interval.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    private final List<SliderView> slides = new ArrayList<>();
    private int current = 0;
    private boolean autoScrolling = false;
    private int scrollTimeInSec = 2;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % slides.size());
            scheduleNext();
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the worm animation is asked for; this stand-in draws no page indicator. */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setAutoScrolling(boolean autoScrolling) {
        this.autoScrolling = autoScrolling;
        scheduleNext();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
        scheduleNext();
    }

    public void addSliderView(SliderView sliderView) {
        slides.add(sliderView);
        addView(sliderView.imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(current);
        scheduleNext();
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < slides.size(); i++) {
            slides.get(i).imageView.setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    private void scheduleNext() {
        removeCallbacks(next);
        if (autoScrolling && slides.size() > 1 && isAttachedToWindow()) {
            postDelayed(next, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
