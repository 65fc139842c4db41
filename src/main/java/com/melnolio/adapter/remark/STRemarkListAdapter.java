/*
 * Lists Remark items in a RecyclerView, using the self layout for remarks whose sender type is
 * "Student" and the other layout for the rest. Besides the description and date, each row can show
 * an attachment: an image extension loads the picture with Glide, any other extension shows a
 * download icon, and no attachment hides the image view. A student's attachment is loaded from a
 * fixed server folder joined with the stored name, while another sender's attachment is loaded
 * from the stored value itself.
 */
package com.melnolio.adapter.remark;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melnolio.R;
import com.melnolio.model.remark.Remark;

import java.util.ArrayList;

public class STRemarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<Remark> list;

    public STRemarkListAdapter(Context context, ArrayList<Remark> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // An exact, case-sensitive match; type 0 selects SelfViewHolder in onCreateViewHolder.
        if (list.get(position).getSenderType().equals("Student")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logs each created view type under a fixed tag.
        Log.d("===============",""+viewType);
        if (viewType == 0) {
            return new SelfViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_self, parent, false));
        } else {
            return new OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_other, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Repeats the getItemViewType test so the cast matches the holder made for this position.
        if (list.get(position).getSenderType().equals("Student")) {
            ((SelfViewHolder) holder).remark.setText(list.get(position).getDescription());
            ((SelfViewHolder) holder).remarkDate.setText(list.get(position).getCreated());
            // Visibility is set on both paths because holders are recycled, so a row without an
            // attachment has to hide an image left over from an earlier row.
            if (list.get(position).getImage() != null) {
                ((SelfViewHolder) holder).image.setVisibility(View.VISIBLE);
                // Takes the extension from the last '.' to the end, or the whole name when it has
                // no '.'. For example, "note.jpeg" gives ".jpeg". The match is case-sensitive.
                String ext = list.get(position).getImage().substring(Math.max(0, list.get(position).getImage().lastIndexOf(".")));
                if (ext.matches(".jpg|.jpeg|.png")) {
                    // A student's attachment is stored as a bare file name, so it is appended to a
                    // fixed folder address before loading.
                    String currentUrl = "http://school-portal.example/files/data/student_reply/school_35/" + list.get(position).getImage();
                    Glide.with(context).load(currentUrl).into(((SelfViewHolder) holder).image);
                } else {
                    // Loading the local drawable through Glide also replaces any picture the
                    // recycled view still shows.
                    Glide.with(context).load(R.drawable.ic_download).into(((SelfViewHolder) holder).image);
                }
            } else {
                ((SelfViewHolder) holder).image.setVisibility(View.GONE);
            }
        } else {
            ((OtherViewHolder) holder).remark.setText(list.get(position).getDescription());
            ((OtherViewHolder) holder).remarkDate.setText(list.get(position).getCreated());
            // Same extension rule as the self branch.
            if (list.get(position).getImage() != null) {
                ((OtherViewHolder) holder).image.setVisibility(View.VISIBLE);
                String ext = list.get(position).getImage().substring(Math.max(0, list.get(position).getImage().lastIndexOf(".")));
                if (ext.matches(".jpg|.jpeg|.png")) {
                    // Here the stored value goes to Glide unchanged, with no folder prefix added.
                    String currentUrl = list.get(position).getImage();
                    Glide.with(context).load(currentUrl).into(((OtherViewHolder) holder).image);
                } else {
                    Glide.with(context).load(R.drawable.ic_download).into(((OtherViewHolder) holder).image);
                }
            } else {
                ((OtherViewHolder) holder).image.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both holders bind the same three view ids, and the layout inflated for each sets its look.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView remark, remarkDate;
         ImageView image;
        public OtherViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
            remarkDate = itemView.findViewById(R.id.remark_date);
            image =  itemView.findViewById(R.id.image);
        }
    }

    public class SelfViewHolder extends RecyclerView.ViewHolder {
        TextView remark, remarkDate;
         ImageView image;
        public SelfViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
            remarkDate = itemView.findViewById(R.id.remark_date);
            image =  itemView.findViewById(R.id.image);
        }
    }
}
