// Stand-in for the smarteist auto image slider, written from the app's callers: one slide, an
// ImageView filled from a drawable or a url (through Glide).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SliderView {
    public interface OnSliderClickListener {
        void onSliderClick(SliderView sliderView);
    }

    final ImageView imageView;
    private OnSliderClickListener listener;

    public SliderView(Context context) {
        imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSliderClick(SliderView.this);
            }
        });
    }

    public void setImageDrawable(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageUrl(String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
    }
}
