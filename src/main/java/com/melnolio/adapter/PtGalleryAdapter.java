/*
 * Shows gallery images in a list and lets each one be opened full screen or deleted on the server.
 * Binding loads each image URL through Glide with full disk caching and sets a tap that starts
 * PTFullImageActivity with the row position. The holder handles the delete icon: it checks the
 * network and then calls deleteGalleryImage. That request shows and dismisses the progress dialog
 * held by the PTGalleryActivity instance, so that activity must exist while a delete runs. A
 * successful reply removes the entry from galleryList and redraws the list.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolio.PTFullImageActivity;
import com.melnolio.PTGalleryActivity;
import com.melnolio.R;
import com.melnolio.model.DeleteImage;
import com.melnolio.model.PTGalleryList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PtGalleryAdapter extends RecyclerView.Adapter<PtGalleryAdapter.GalleryViewHolder> {

    Context context;
    /**
     * Stored by reference and edited in place by a successful delete, so the caller's list object
     * shrinks as well.
     */
    ArrayList<PTGalleryList.Datum> galleryList;

    public PtGalleryAdapter(Context context, ArrayList<PTGalleryList.Datum> galleryList) {
        this.context = context;
        this.galleryList = galleryList;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_gallery_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, final int position) {
        final String imageUrl = galleryList.get(position).getImage();
        Glide.with(context).load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imgGallery);

        holder.imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PTFullImageActivity.class);
                // Only the row index goes into the intent; the image URL is not passed.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgGallery;
        public ImageView img_delete;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            imgGallery = itemView.findViewById(R.id.imgGallery);
            img_delete = itemView.findViewById(R.id.img_delete);
            // Only the delete icon uses this holder as its listener; the image tap listener is set
            // on each bind in onBindViewHolder.
            img_delete.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_delete) {
                // No request is sent when this connectivity check fails.
                if (Utils.isNetworkConnected(context, true)) {
                    // getAdapterPosition is read at tap time, so the id and the index both come
                    // from the row's current place in the list.
                    deleteGalleryImage(galleryList.get(getAdapterPosition()).getId(), getAdapterPosition());
                }
            }
        }
    }

    /**
     * Sends the delete for one image id and, on success, drops the item at deletedPosition from
     * galleryList.
     */
    private void deleteGalleryImage(String id, final int deletedPosition) {
        PTGalleryActivity.getInstance().dialog.show();
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        Call<DeleteImage> delete = apiInterface.deleteGalleyImage(id);
        delete.enqueue(new Callback<DeleteImage>() {
            @Override
            public void onResponse(Call<DeleteImage> call, Response<DeleteImage> response) {
                PTGalleryActivity.getInstance().dialog.dismiss();
                try {
                    // A null status leaves the list untouched with no toast. A missing body throws
                    // here and lands in the catch, so only the dialog dismissal happens.
                    if (response.body().getStatus() != null) {
                        if (response.body().getStatus()) {
                            galleryList.remove(deletedPosition);
                            // This redraws the whole list rather than sending a single removal
                            // notice, which also rebinds the positions captured by the image tap
                            // listeners.
                            notifyDataSetChanged();
                            Toast.makeText(context, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // When the server refuses, the list stays as it is; the only effects
                            // are the redraw and the server's message.
                            notifyDataSetChanged();
                            Toast.makeText(context, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DeleteImage> call, Throwable t) {
                PTGalleryActivity.getInstance().dialog.dismiss();
                Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }
}
