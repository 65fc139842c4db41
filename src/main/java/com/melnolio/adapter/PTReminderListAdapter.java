/*
 * Shows a list of reminders, choosing one of two row layouts and date treatments from the sender
 * string given at construction. The same sender check picks both the view type and the binding
 * branch, so the cast in onBindViewHolder matches the holder built for that type.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.Reminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PTReminderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Reminder> list;
    String sender;

    public PTReminderListAdapter(Context context, ArrayList<Reminder> list, String sender) {
        this.context = context;
        this.list = list;
        this.sender=sender;
    }

    @Override
    public int getItemViewType(int position) {
         // The type depends only on sender and not on position, so all rows in one adapter use the
         // same layout: "School" gives the self layout, and any other value gives the other
         // layout.
         if (sender.equals("School")) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SelfViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_remark_self, parent, false));
        } else {
            return new OtherViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_remark_other, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String sentDate = "";

            // School reminders show the sent date exactly as stored.
            if (sender.equals("School")) {
            final SelfViewHolder selfViewHolder = (SelfViewHolder) holder;
            selfViewHolder.reminder.setText(list.get(position).getReminder_detail());
            selfViewHolder.reminderDate.setText(list.get(position).getSent_date());
        } else {
            // Other senders' dates are read month-first with slashes and shown day-first with
            // dashes; both formats use the device's default locale.
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // If the date cannot be parsed, sentDate stays "" and the date label is shown
                // empty.
                sentDate = outputFormat.format(inputFormat.parse(list.get(position).getSent_date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            otherViewHolder.reminder.setText(list.get(position).getReminder_detail());
            otherViewHolder.reminderDate.setText(sentDate);
         }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * SelfViewHolder and OtherViewHolder look up the same view ids, each in its own layout.
     */
    public class SelfViewHolder extends RecyclerView.ViewHolder {
        TextView reminder;
        TextView reminderDate;


        public SelfViewHolder(@NonNull View itemView) {
            super(itemView);
            reminder = itemView.findViewById(R.id.remark_message);
            reminderDate = itemView.findViewById(R.id.remark_date);

        }
    }

    public class OtherViewHolder extends RecyclerView.ViewHolder {

        TextView reminder;
        TextView reminderDate;

        public OtherViewHolder(@NonNull View itemView) {
            super(itemView);


            reminder = itemView.findViewById(R.id.remark_message);
            reminderDate = itemView.findViewById(R.id.remark_date);
        }
    }
}
