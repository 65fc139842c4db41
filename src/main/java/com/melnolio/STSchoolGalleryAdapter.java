/*
 * Binds gallery items to a grid of thumbnails loaded with Glide. Each tap starts
 * FullImageViewActivity with the tapped index. The list is held by reference, not copied, so
 * changes the caller makes to it show up after the caller notifies this adapter.
 */
package com.melnolio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolio.model.PTGalleryList;

import java.util.ArrayList;

/**
 * The student's gallery grid. Tapping a thumbnail opens FullImageViewActivity at that position of
 * STSchoolGalleryActivity.galleryList, the list this adapter shows.
 */
public class STSchoolGalleryAdapter extends RecyclerView.Adapter<STSchoolGalleryAdapter.GalleryViewHolder> {

    Context context;
    ArrayList<PTGalleryList.Datum> galleryList;

    public STSchoolGalleryAdapter(Context context, ArrayList<PTGalleryList.Datum> galleryList) {
        this.context = context;
        this.galleryList = galleryList;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_st_gallery_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, final int position) {
        // Glide keeps both the source and the transformed image in its disk cache
        // (DiskCacheStrategy.ALL) and shows the placeholder until the load ends. Loading into a
        // recycled view replaces that view's earlier request.
        Glide.with(context).load(galleryList.get(position).getImage())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_placeholder))
                .into(holder.imgGallery);
        // A new listener is set on each bind, so the captured position is the one of the row now
        // shown. Only this index goes into the intent, not the image URL.
        holder.imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullImageViewActivity.class);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list, so an empty list gives an empty grid.
        return galleryList.size();
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imgGallery;

        GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            imgGallery = itemView.findViewById(R.id.imgGallery);
        }
    }
}
