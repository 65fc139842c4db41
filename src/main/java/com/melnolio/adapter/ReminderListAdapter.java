/*
 * Shows one card per reminder from a StudentReminder response and lets the user complete,
 * reschedule or delete it. The adapter itself is the click listener for all three buttons of every
 * row. Each button carries its row index as a view tag set during binding, and onClick reads that
 * tag back to find the reminder. Complete and delete ask for confirmation before sending a
 * request. On success they call getResultData on the context cast to ReminderActivity to reload,
 * so the adapter must be created with that activity as its context. Reschedule instead opens
 * PTReminderActivity with the update action and the reminder's details.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.activity.PTReminderActivity;
import com.melnolio.activity.ReminderActivity;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.Reminder;
import com.melnolio.model.StudentReminder;
import com.melnolio.model.UpdateReminder;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.SCHInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.StudentViewHolder> implements View.OnClickListener {

    public static String selectedSort = "";

    /**
     * Holds the whole server response. Rows come from its response data list, and updateDataSet
     * swaps the response out in one step.
     */
    StudentReminder studentList;
    Context context;
    String title;

    public ReminderListAdapter(Context context, StudentReminder response) {
        this.context = context;
        this.title = title;
        this.studentList = response;
    }

    /**
     * Replaces the response object and redraws every row, since the row count and order may both
     * change.
     */
    public void updateDataSet(StudentReminder response) {
        this.studentList = response;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_reminder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, final int position) {
        // Each row shows the nested Reminder of the response entry at this position.
        Reminder item = studentList.getResponseData().get(position).getReminder();
        holder.studentName.setText(item.getStudent_name());
        holder.className.setText("(" + item.getClassName() + ")");
        holder.detail.setText("Detail. : " + item.getReminder_detail());
        holder.date.setText("Created : " + item.getSent_date());
        holder.fatherName.setText(item.getFatherName());
        // Tags hold the position at bind time. onClick depends on them, because one listener
        // serves every row and every button.
        holder.complete.setTag(position);
        holder.reschedule.setTag(position);
        holder.delete.setTag(position);
        // Listeners are set again on every bind, so a recycled holder's buttons point to this
        // adapter and carry the fresh tags.
        holder.reschedule.setOnClickListener(this);
        holder.complete.setOnClickListener(this);
        holder.delete.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return studentList.getResponseData().size();
    }

    class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView studentName, date, detail, className, fatherName;
        View complete, reschedule, delete;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);
            fatherName = itemView.findViewById(R.id.fatherName);
            studentName = itemView.findViewById(R.id.studentName);
            date = itemView.findViewById(R.id.date);
            detail = itemView.findViewById(R.id.detail);
            className = itemView.findViewById(R.id.className);
            delete = itemView.findViewById(R.id.delete);
            complete = itemView.findViewById(R.id.complete);
            reschedule = itemView.findViewById(R.id.reschedule);
        }
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.complete:
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(context);
                alertDialogBuilder1.setTitle("Complete");
                alertDialogBuilder1.setMessage("Do you want to complete this reminder?");
                alertDialogBuilder1.setCancelable(true);
                alertDialogBuilder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The index is read from the tag when YES is pressed, so it uses the row
                        // recorded at the last bind of this button.
                        Reminder item = studentList.getResponseData().get(((Integer) view.getTag())).getReminder();
                        // The id arrives as text and must be a whole number. Integer.parseInt
                        // throws NumberFormatException otherwise, and nothing here catches it.
                        complete(Integer.parseInt(item.getId()));
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder1.create();
                alertDialog.show();
                break;
            case R.id.reschedule:

                // Reschedule has no confirmation step; it opens the other screen right away.
                Reminder item = studentList.getResponseData().get(((Integer) view.getTag())).getReminder();
                Intent intent = new Intent(context, PTReminderActivity.class);
                intent.putExtra("title", item.getStudent_name());
                intent.putExtra("userId", item.getStudent_id());
                // The school id is sent under the key classId.
                intent.putExtra("classId", item.getSchool_id());
                intent.putExtra("details", item.getReminder_detail());
                intent.putExtra("reminder_id", item.getId());
                // This launch is told apart by the action string update, and the existing
                // reminder_id travels with it.
                intent.setAction("update");
                context.startActivity(intent);
                break;

            case R.id.delete:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Delete");
                alertDialogBuilder.setMessage("Do you want to delete this reminder?");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Reminder item = studentList.getResponseData().get(((Integer) view.getTag())).getReminder();
                        delete(Integer.parseInt(item.getId()));
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog deleteDialog = alertDialogBuilder.create();
                deleteDialog.show();
                break;
        }
    }

    /**
     * Deletes by id. The list reloads through the hosting ReminderActivity only when the server
     * reports success; a refusal just shows the server's message.
     */
    private void delete(int reminder_id) {
        Call<GeneralResponse> delete = APIClient.getClient().create(SCHInterface.class).deleteReminder(reminder_id);
        delete.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A null body, which Retrofit gives for a non-success HTTP code, gets a generic
                // error toast.
                if (response.body() != null) {
                    if (response.body().getStatus()) {
                        ((ReminderActivity) context).getResultData();
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends an update with status set to 1 for the given id. Replies are handled as in delete,
     * reloading through ReminderActivity on success, but with long toasts except on failure.
     */
    private void complete(int reminder_id) {
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        UpdateReminder updateReminder = new UpdateReminder();
        updateReminder.reminder_id = reminder_id;
        updateReminder.status = 1;
        Call<GeneralResponse> update = apiInterface.updateReminder(updateReminder);
        update.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatus()) {
                        ((ReminderActivity) context).getResultData();
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
