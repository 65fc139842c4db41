/*
 * Fills a dashboard list with one row per PTDashboardContent, showing its name and icon, and turns
 * a tap on a row into launching the screen chosen by the item's id. Most targets get the row's
 * name as the "title" extra. The shared class-picker screens also get a "privous_action" string
 * that names the feature to open next. Each tap first clears the flag field on PTDashboardActivity
 * when the context is that activity, and an id with no branch does nothing beyond that.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.PTAbsentActivity;
import com.melnolio.PTBasicActivity;
import com.melnolio.PTDashboardActivity;
import com.melnolio.PTDownloadClassActivity;
import com.melnolio.PTEventCalenderActivity;
import com.melnolio.PTGalleryActivity;
import com.melnolio.PTReportTypeActivity;
import com.melnolio.PTStudentClassActivity;
import com.melnolio.PTStudentClassActivity2;
import com.melnolio.PTTeacherClassActivity;
import com.melnolio.R;
import com.melnolio.activity.PTBusActivity;
import com.melnolio.activity.ReminderActivity;
import com.melnolio.model.PTDashboardContent;

import java.util.ArrayList;

public class PTDashboardAdapter extends RecyclerView.Adapter<PTDashboardAdapter.PTViewHolder> {
    Context context;
    /**
     * Read by position on bind and on click; the adapter keeps the caller's list rather than a
     * copy.
     */
    ArrayList<PTDashboardContent> itemList;

    public PTDashboardAdapter(Context context, ArrayList<PTDashboardContent> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public PTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_ptdashboard_row, parent, false);
        return new PTViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PTViewHolder holder, int position) {
        PTDashboardContent content = itemList.get(position);
        holder.textItemName.setText(content.getItemName());
        // A zero resource id skips setImageResource, leaving whatever image the view already
        // shows.
        if (content.getDrawable() != 0) {
            holder.imgIcon.setImageResource(content.getDrawable());
        }
        // The position is stored on the clickable row so the listener can look the item up again
        // when tapped.
        holder.linearItem.setTag(position);
        holder.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Integer) {
                    // The cast throws if the adapter runs under another Context. The exception is
                    // caught so the navigation below still happens.
                    try {
                        ((PTDashboardActivity) context).flag = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Re-reads the item at the tagged position, so the branch follows the list's
                    // current entry at that index.
                    PTDashboardContent content = itemList.get(Integer.parseInt(v.getTag().toString().trim()));
                    // Id 1 opens the gallery with no extras.
                    if (content.getItemId() == 1) {
                        Intent i = new Intent(context, PTGalleryActivity.class);
                        context.startActivity(i);
                    } else if (content.getItemId() == 5) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "exame_schedule");
                        context.startActivity(i);
                    } else if (content.getItemId() == 7) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "subject_teacher");
                        context.startActivity(i);
                    } else if (content.getItemId() == 9) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "time_table");
                        context.startActivity(i);
                    } else if (content.getItemId() == 10) {
                        Intent i = new Intent(context, PTEventCalenderActivity.class);
                        i.putExtra("title", content.getItemName());
                        context.startActivity(i);
                    } else if (content.getItemId() == 11) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "homework_assignment");
                        context.startActivity(i);
                    } else if (content.getItemId() == 13) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "attendance");
                        context.startActivity(i);
                    } else if (content.getItemId() == 64) {
                        Intent i = new Intent(context, PTReportTypeActivity.class);
                        i.putExtra("title", content.getItemName());
                        context.startActivity(i);
                    } else if (content.getItemId() == 2 || content.getItemId() == 3 || content.getItemId() == 4 || content.getItemId() == 6 || content.getItemId() == 15) {
                        Intent i = new Intent(context, PTBasicActivity.class);
                        i.putExtra("title", content.getItemName());
                        context.startActivity(i);
                    } else if (content.getItemId() == 8) {
                        Intent i = new Intent(context, PTStudentClassActivity2.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "quiz");
                        context.startActivity(i);
                    } else if (content.getItemId() == 12) {
                        Intent i = new Intent(context, PTStudentClassActivity2.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "ptm");
                        context.startActivity(i);
                    } else if (content.getItemId() == 50) {
                        Intent i = new Intent(context, PTStudentClassActivity2.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "remark");
                        context.startActivity(i);
                    } else if (content.getItemId() == 51) {
                        Intent i = new Intent(context, PTBusActivity.class);
                        context.startActivity(i);
                    }else if (content.getItemId() == 16) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "send_reminder");
                        context.startActivity(i);
                    }
                    else if (content.getItemId() == 61) {
                        Intent i = new Intent(context, PTTeacherClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "NotificationClass");
                        context.startActivity(i);
                    }
                    else if (content.getItemId() == 62) {
                        Intent i = new Intent(context, PTDownloadClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "DownloadClass");
                        context.startActivity(i);
                    }
                    else if (content.getItemId() == 63) {
                        Intent i = new Intent(context, ReminderActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "ReminderClass");
                        context.startActivity(i);
                    }
                    else if (content.getItemId() == 54) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "ExamMarkClass");
                        context.startActivity(i);
                    }
                    else if (content.getItemId() == 55) {
                        Intent i = new Intent(context, PTStudentClassActivity.class);
                        i.putExtra("title", content.getItemName());
                        i.putExtra("privous_action", "syllabusclass");
                        context.startActivity(i);
                    }
                    else if (content.getItemId() == 68) {
                        Intent i = new Intent(context, PTAbsentActivity.class);
                        context.startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list's size at each call, so changes to the list need a notify
        // call before the view reflects them.
        return itemList.size();
    }

    /**
     * Looks up the row container, icon and name views once per inflated row, so binding repeats no
     * findViewById calls.
     */
    class PTViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearItem;
        private ImageView imgIcon;
        private TextView textItemName;

        public PTViewHolder(View v) {
            super(v);
            linearItem = v.findViewById(R.id.linearItem);
            imgIcon = v.findViewById(R.id.imgIcon);
            textItemName = v.findViewById(R.id.textItemName);
        }
    }
}
