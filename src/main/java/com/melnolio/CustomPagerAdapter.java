/*
 * Feeds gallery items to a ViewPager as one full-screen page each. Each page loads its image with
 * Glide into a zoomable image view and shows the item's title when it has one. Pages are inflated
 * when the pager asks for them and removed when it drops them. The list is held by reference, so
 * the count always follows its current size.
 */
package com.melnolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolio.model.PTGalleryList;
import com.melnolio.utils.TouchImageView;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<PTGalleryList.Datum> galleryList;

    public CustomPagerAdapter(Context context, ArrayList<PTGalleryList.Datum> list) {
        mContext = context;
        galleryList = list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return galleryList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page root of layout_full_image_row must be a RelativeLayout. Another root type would
        // make this cast, and the one in destroyItem, throw.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_full_image_row, container, false);
        TouchImageView imageView = itemView.findViewById(R.id.imageView);
        TextView textView = itemView.findViewById(R.id.textTittle);
        // Every image is cached on disk in all forms and shows a placeholder until it loads.
        Glide.with(mContext)
                .load(galleryList.get(position).getImage())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(new RequestOptions().placeholder(R.drawable.ic_image_placeholder))
                .into(imageView);
        // With a null title the text view keeps its text from the layout, since each page is
        // freshly inflated.
        if(galleryList.get(position).getImageTitle() != null) {
            textView.setText(galleryList.get(position).getImageTitle());
        }
        // The pager expects the page to be attached here. The same view is returned as the key
        // that isViewFromObject compares against.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
