/*
 * Holds the title text, arrow image and root view of a section header, found once so that
 * ExpandableSection can bind them and attach the header's click listener to the root.
 */
package com.melnolio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;

final class HeaderViewHolder extends RecyclerView.ViewHolder {

    final TextView tvTitle;
    final ImageView imgArrow;
    final View rootView;

    HeaderViewHolder(View rootView) {
        super(rootView);

        this.rootView = rootView;
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        imgArrow = rootView.findViewById(R.id.imgArrow);
    }
}
