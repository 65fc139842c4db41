/*
 * Holds a row's root view, its item-name TextView and its icon ImageView, found once by id when
 * the holder is built, so an adapter in this package can bind them without repeated lookups.
 */
package com.melnolio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;

final class ItemViewHolder extends RecyclerView.ViewHolder {
    final TextView tvItem;
    final ImageView imgIcon;
    final View rootView;

    ItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.tvItem = this.rootView.findViewById(R.id.textItemName);
        this.imgIcon = this.rootView.findViewById(R.id.imgIcon);
    }
}
