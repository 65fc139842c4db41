/*
 * Renders notification rows, with the type as title, a description and an optional date, and sends
 * a tap to the screen for that type. The notificationTypes array lists the types that have a
 * screen; descriptions of any other type are shown as HTML with clickable links. What happens
 * depends on the hosting context. Inside NotificationListActivity the arrow is hidden and every
 * tap only shows a "Page not Available now." toast. Anywhere else the click listener compares the
 * type to each known string in turn and starts the matching activity, some with title and data
 * extras.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.NotificationListActivity;
import com.melnolio.R;
import com.melnolio.STAdministratorActivity;
import com.melnolio.STBasicActivity;
import com.melnolio.STExamScheduleActivity;
import com.melnolio.STHolidaysEventCalendarActivity;
import com.melnolio.STResultPerformenceActivity;
import com.melnolio.STSchoolBasicActivity;
import com.melnolio.STSchoolGalleryActivity;
import com.melnolio.STSchoolPrayerActivity;
import com.melnolio.STSchoolTimingActivity;
import com.melnolio.STSchoolUniformActivity;
import com.melnolio.STSyllabusActivity;
import com.melnolio.STTeacherActivity;
import com.melnolio.STTimeTableActivity;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.activity.SurveyActivity;
import com.melnolio.model.Notification;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;
    ArrayList<Notification.Data> notificationList;

    //NotificationTypes
    String[] notificationTypes = {"HolidayEvent", "Knowledge", "FeeStructure", "Tours", "Gallery", "SubjectTeacher", "TimeTable", "Administrator", "Test", "Survey", "ExamResult", "Syllabus", "Prayer", "Uniform", "Timing", "Vehicle", "News", "Downloads", "Exam Schedule"};

    public NotificationAdapter(Context context, ArrayList<Notification.Data> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_row, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, final int position) {

        // Only non-null dates are written, and they are wrapped in parentheses. Without a date the
        // field is emptied, so a recycled row does not keep another notification's date.
        if (notificationList.get(position).getDate() != null) {
            holder.textDate.setText("(" + notificationList.get(position).getDate() + ")");
        } else {
            holder.textDate.setText("");
        }
        // The title is the raw type string, for example HolidayEvent, not a display label.
        holder.textTitle.setText(notificationList.get(position).getNotificationType());
        // Set as plain text first; types not in the array overwrite it with the HTML version
        // below.
        holder.textDes.setText(notificationList.get(position).getDescription());

        // Matches only when the adapter was built with that activity itself as its context.
        if (context instanceof NotificationListActivity) {
            holder.imgArrowIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.imgArrowIcon.setVisibility(View.VISIBLE);
        }

        //Other notification types show their description as HTML with clickable links
        if (!Arrays.asList(notificationTypes).contains(notificationList.get(position).getNotificationType())) {

            // LinkMovementMethod lets links in the HTML description respond to taps instead of
            // only being styled.
            holder.textDes.setMovementMethod(LinkMovementMethod.getInstance());
            holder.textDes.setText(Html.fromHtml(notificationList.get(position).getDescription()));

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (context instanceof NotificationListActivity) {
                    Toast.makeText(context, "Page not Available now.", Toast.LENGTH_SHORT).show();
                } else {
                    if (notificationList.get(position).getNotificationType().equals("HolidayEvent")) {
                        Intent intent = new Intent(context, STHolidaysEventCalendarActivity.class);
                        // The title extra comes from string resources here. FeeStructure and
                        // Vehicle both open STSchoolBasicActivity and differ only in their literal
                        // title extras.
                        intent.putExtra("title", context.getResources().getString(R.string.holiday_event_calendar));
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Knowledge")) {
                        // Knowledge, Tours and News all open STBasicActivity; its data extra
                        // selects the content, with "Tour" in the singular for the Tours type.
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", context.getResources().getString(R.string.st_knowledge));
                        intent.putExtra("data", "Knowledge");
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("FeeStructure")) {
                        Intent intent = new Intent(context, STSchoolBasicActivity.class);
                        intent.putExtra("title", "Fees Structure");
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Tours")) {
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", context.getResources().getString(R.string.tours));
                        intent.putExtra("data", "Tour");
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Gallery")) {
                        Intent intent = new Intent(context, STSchoolGalleryActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("SubjectTeacher")) {
                        Intent intent = new Intent(context, STTeacherActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("TimeTable")) {
                        Intent intent = new Intent(context, STTimeTableActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Administrator")) {
                        Intent intent = new Intent(context, STAdministratorActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Test")) {
                        // Test and Survey both open SurveyActivity with no extras, so the two
                        // types lead to the same screen.
                        Intent intent = new Intent(context, SurveyActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Survey")) {
                        Intent intent = new Intent(context, SurveyActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("ExamResult")) {
                        Intent intent = new Intent(context, STResultPerformenceActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Syllabus")) {
                        Intent intent = new Intent(context, STSyllabusActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Prayer")) {
                        Intent intent = new Intent(context, STSchoolPrayerActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Uniform")) {
                        Intent intent = new Intent(context, STSchoolUniformActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Timing")) {
                        Intent intent = new Intent(context, STSchoolTimingActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Vehicle")) {
                        Intent intent = new Intent(context, STSchoolBasicActivity.class);
                        intent.putExtra("title", "Vehicle");
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("News")) {
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", context.getResources().getString(R.string.news));
                        intent.putExtra("data", "News");
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Downloads")) {
                        Intent intent = new Intent(context, DownloadListActivity.class);
                        context.startActivity(intent);
                    } else if (notificationList.get(position).getNotificationType().equals("Exam Schedule")) {
                        Intent intent = new Intent(context, STExamScheduleActivity.class);
                        context.startActivity(intent);
                    } else {
                        // Reached by any type outside the listed strings, including HTML-rendered
                        // ones, so those rows open no screen.
                        Toast.makeText(context, "Page not Available now.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * imgArrowIcon is held as a plain View because bind only changes its visibility.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView textTitle, textDate, textDes;
        View viewBorder, imgArrowIcon;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.textTitle);
            textDes = itemView.findViewById(R.id.textDes);
            viewBorder = itemView.findViewById(R.id.viewBorder);
            imgArrowIcon = itemView.findViewById(R.id.imgArrowIcon);
            textDate = itemView.findViewById(R.id.textDate);
        }
    }
}
