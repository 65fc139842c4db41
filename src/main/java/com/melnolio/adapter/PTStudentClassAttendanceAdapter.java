/*
 * Shows a list of classes in a RecyclerView, one row per class with its name and a tick icon
 * driven by the class's attendance status, and turns a tap on a class name into launching the
 * screen for the feature this adapter was built for. The caller picks that feature through the
 * title passed to the constructor. At click time the title is compared with string resources, or
 * with two literal labels, and the matching activity is started with the class name and class id
 * as extras. For reports, the choice also depends on the static type field of
 * PTStudentClassActivity, which must be set before the tap. The class report additionally depends
 * on a stored boolean preference.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.HomeworkAssignmentActivity;
import com.melnolio.NotificationListActivity;
import com.melnolio.PTAttendanceActivity;
import com.melnolio.PTAttendanceReportAtivity;
import com.melnolio.PTBasicActivity2;
import com.melnolio.PTExamMarksActivity;
import com.melnolio.PTExamScheduleActivity;
import com.melnolio.PTResultReportActivity;
import com.melnolio.PTStudentClassActivity;
import com.melnolio.PTStudentTimeTableActivity;
import com.melnolio.PTSubjectTeacherActivity;
import com.melnolio.PTSyllabusActivity;
import com.melnolio.R;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.activity.PTClassStudentRemarkActivity;
import com.melnolio.activity.PTSendReminderActivity;
import com.melnolio.activity.StudentSearchResultActivity;
import com.melnolio.model.PTClassAttendance;

import java.util.ArrayList;

public class PTStudentClassAttendanceAdapter extends RecyclerView.Adapter<PTStudentClassAttendanceAdapter.ClassViewHolder>
{
    /**
     * Used both to inflate rows and to start activities and read string resources, so it must be
     * able to start activities.
     */
    Context context;
    /**
     * Decides which screen a tap opens; it is read at click time, not at bind time.
     */
    String title;
    /**
     * Kept as the caller's list reference, so the caller's later changes to it show up here once
     * the adapter is notified.
     */
    ArrayList<PTClassAttendance.Datum> classList;

    /**
     * Stores its arguments with no checks; a null title makes every tap do nothing, because each
     * branch tests for null first.
     */
    public PTStudentClassAttendanceAdapter(Context mCtx, String title, ArrayList<PTClassAttendance.Datum> classList)
    {
        this.context = mCtx;
        this.title = title;
        this.classList = classList;
    }

    /**
     * Passes the parent with attachToRoot set to false so the row gets the parent's layout params,
     * while RecyclerView still does the attaching itself.
     */
    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new ClassViewHolder(layoutInflater.inflate(R.layout.layout_ptstudent_class_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, final int position)
    {
        // The tick is set in both directions on every bind because holders are recycled; without
        // the explicit GONE, a row could keep the tick from the class it showed earlier.
        holder.textClassName.setText(classList.get(position).getClassName()); //class name

        try {
            // Only a status of exactly 1 shows the tick. Any other value, or any exception thrown
            // while reading the status, hides it.
            if (classList.get(position).getAttendanceStatus() == 1) //Attendance mark/pending
            {
                holder.tick_mark.setVisibility(View.VISIBLE);
            } else {
                holder.tick_mark.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.tick_mark.setVisibility(View.GONE);
        }

        // Only the name text is clickable, not the whole row, and the listener uses the position
        // captured when this row was bound.
        holder.textClassName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branches are tried in order with a trimmed, case-insensitive match against
                // localized labels, and the first match wins; for example, a title of " attendance
                // " matches the attendance label. A title that matches none of them makes the tap
                // do nothing.
                if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.exam_schedule))) //Exam Schedule
                {
                    // Every destination gets at least the className and classId extras taken from
                    // the tapped row.
                    Intent positionIndent = new Intent(context, PTExamScheduleActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);

                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.student_time_table))) //Time Table
                {
                    Intent positionIndent = new Intent(context, PTStudentTimeTableActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.homework_assign))) //Homework and Assignment
                {
                    Intent positionIndent = new Intent(context, HomeworkAssignmentActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Class Name
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Class Id
                    // The homework screen is also reached from elsewhere, and this false flag
                    // tells it that the viewer is not a student.
                    positionIndent.putExtra("student", false); //Checking if Student login or not (here always false)
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.attendance))) //Attendance
                {
                    Intent positionIndent = new Intent(context, PTAttendanceActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Class Name
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Class Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.reports))) // Reports
                {
                    // The sub-choice comes from a static field of PTStudentClassActivity, not from
                    // this adapter. A null or blank value, or one that is not Attendance, Report
                    // or ClassReport (matched after trimming and ignoring case), opens nothing.
                    if (PTStudentClassActivity.type == null || PTStudentClassActivity.type.trim().isEmpty())
                    {
                        // no report type selected, nothing to open
                    } else if (PTStudentClassActivity.type.trim().equalsIgnoreCase("Attendance")) // Reports Attendance
                    {
                        // Attendance report for the tapped class.
                        Intent positionIndent = new Intent(context, PTAttendanceReportAtivity.class);
                        positionIndent.putExtra("className", classList.get(position).getClassName()); //Class Name
                        positionIndent.putExtra("classId", classList.get(position).getClassId()); //Class Id
                        context.startActivity(positionIndent);
                    } else if (PTStudentClassActivity.type.trim().equalsIgnoreCase("Report")) // Reports Result Report
                    {
                        // Result report for the tapped class.
                        Intent positionIndent = new Intent(context, PTResultReportActivity.class);
                        positionIndent.putExtra("className", classList.get(position).getClassName()); //Class Name
                        positionIndent.putExtra("classId", classList.get(position).getClassId()); //Class Id
                        context.startActivity(positionIndent);
                    } else if (PTStudentClassActivity.type.trim().equalsIgnoreCase("ClassReport")) // Reports Class Report
                    {
                        // Without the report-by-class role (key 52, cleared by the report types screen) the class report is the plain student list.
                        Intent positionIndent = new Intent(context, com.melnolio.utils.AppPreferences.getPrefs(context).getBooleanValue("report_by_class_permission")
                                ? StudentSearchResultActivity.class : com.melnolio.activity.PTReportByClassStudentActivity.class);
                        // When the report_by_class_permission preference is true, this intent
                        // targets StudentSearchResultActivity; otherwise it targets
                        // PTReportByClassStudentActivity. Both receive the same two extras.
                        positionIndent.putExtra("className", classList.get(position).getClassName()); //Class Name
                        positionIndent.putExtra("classId", classList.get(position).getClassId()); //Class Id
                        context.startActivity(positionIndent);
                    }
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.subject_teacher))) //Subject Teacher
                {
                    // Subject teacher list for the tapped class; like the branches above it, it
                    // sends no title extra.
                    Intent positionIndent = new Intent(context, PTSubjectTeacherActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.ptm))) //PTM
                {
                    // PTM and Quiz both open PTBasicActivity2, so the title extra is the only
                    // thing in this intent that tells that screen which of the two was chosen.
                    Intent positionIndent = new Intent(context, PTBasicActivity2.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    // Concatenating an empty string just yields the title as a String; title is
                    // already known to be non-null in this branch.
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.quiz))) //Quiz
                {
                    // Same screen and extras as the PTM branch; only the title value differs.
                    Intent positionIndent = new Intent(context, PTBasicActivity2.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.st_remark))) //Student Remark
                {
                    // From here on, each branch also passes the title extra along with the class
                    // name and id.
                    Intent positionIndent = new Intent(context, PTClassStudentRemarkActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.st_send_reminder))) //Send Reminder
                {
                    // Opens the reminder-sending screen for the tapped class.
                    Intent positionIndent = new Intent(context, PTSendReminderActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.exam_marks))) //Exam Marks
                {
                    // Opens exam marks for the tapped class.
                    Intent positionIndent = new Intent(context, PTExamMarksActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase("Notification")) //Notification
                {
                    // Matched against a fixed English word rather than a string resource, so it
                    // does not follow the app's localization as the other branches do.
                    Intent positionIndent = new Intent(context, NotificationListActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase("Downloads")) //Downloads
                {
                    // Also matched against a literal word, not a resource.
                    Intent positionIndent = new Intent(context, DownloadListActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.exam_syllabus))) //Syllabus
                {
                    // Last branch; if the title matched nothing up to here, the tap is silently
                    // ignored.
                    Intent positionIndent = new Intent(context, PTSyllabusActivity.class);
                    positionIndent.putExtra("className", classList.get(position).getClassName()); //Section Name
                    positionIndent.putExtra("title", title + ""); //Title
                    positionIndent.putExtra("classId", classList.get(position).getClassId()); //Section Id
                    context.startActivity(positionIndent);
                }
            }
        });
    }

    /**
     * Row count always equals the current size of the shared list.
     */
    @Override
    public int getItemCount()
    {
        return classList.size();
    }

    /**
     * Looks up the two row views once per inflated row, so binding does not repeat findViewById.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the class name and receives the tap that opens the selected screen.
         */
        private TextView textClassName;
        /**
         * Shown only when the class's attendance status is 1.
         */
        private ImageView tick_mark;

        public ClassViewHolder(View itemView)
        {
            super(itemView);
            // Both ids must exist in layout_ptstudent_class_row; otherwise these fields are null
            // and binding fails.
            textClassName=  itemView.findViewById(R.id.textClassName);
            tick_mark = itemView.findViewById(R.id.tick_mark);
        }
    }
}
