// Stand-in for the smarteist auto image slider, written from the app's callers: the plain slide.
package com.smarteist.autoimageslider;

import android.content.Context;

public class DefaultSliderView extends SliderView {
    public DefaultSliderView(Context context) {
        super(context);
    }
}
