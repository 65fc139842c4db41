/*
 * Shows school feature tiles, one per StudentTab, each with a name and an optional icon, and opens
 * the matching screen when a tile's card is tapped. onCreateViewHolder inflates a row,
 * StudentViewHolder looks up its three views once, and onBindViewHolder fills them and attaches a
 * click listener. The click handler finds the tapped item from the card's tag. It then picks the
 * target activity by comparing the item's trimmed name, ignoring case, against string resources or
 * fixed English names in a fixed order. A name that matches none of the branches does nothing.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.STAdministratorActivity;
import com.melnolio.STAttendanceActivity;
import com.melnolio.STBasicActivity;
import com.melnolio.STBasicActivity2;
import com.melnolio.STExamScheduleActivity;
import com.melnolio.STHomeworkAssignmentActivity;
import com.melnolio.STProfileActivity;
import com.melnolio.STResultPerformenceActivity;
import com.melnolio.STSchoolBasicActivity;
import com.melnolio.STSchoolGalleryActivity;
import com.melnolio.STSchoolMapActivity;
import com.melnolio.STSchoolPrayerActivity;
import com.melnolio.STSchoolTimingActivity;
import com.melnolio.STSchoolUniformActivity;
import com.melnolio.STSyllabusActivity;
import com.melnolio.STTeacherActivity;
import com.melnolio.STTimeTableActivity;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.activity.LiveClassesListActivity;
import com.melnolio.activity.PTQueryActivity;
import com.melnolio.activity.PTStudentFeesDetailActivity;
import com.melnolio.activity.STRemarkActivity;
import com.melnolio.activity.STVehicleInfoActivity;
import com.melnolio.activity.SurveyActivity;
import com.melnolio.model.StudentTab;
import com.melnolio.utils.AppPreferences;

import java.util.ArrayList;

/**
 * Adapter over a caller-supplied list of StudentTab items. The list is read on every bind and
 * every tap, and only its reference is stored, so changes to it show once the adapter is notified.
 */
public class SchoolContentAdapter extends RecyclerView.Adapter<SchoolContentAdapter.StudentViewHolder> {

    /**
     * Used to inflate rows, to read the string resources that tile names are matched against, and
     * to start each target activity.
     */
    Context context;
    ArrayList<StudentTab> itemList;

    /**
     * Both arguments are stored as given. itemList must be non-null, because getItemCount calls
     * size() on it.
     */
    public SchoolContentAdapter(Context mContext, ArrayList<StudentTab> itemList) {
        this.context = mContext;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public SchoolContentAdapter.StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself, while the parent's layout
        // params still shape the inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_school_content_row, parent, false);
        return new SchoolContentAdapter.StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SchoolContentAdapter.StudentViewHolder holder, int position) {

        // This item is used only for display; the click handler looks the item up again through
        // the card's tag.
        final StudentTab item = itemList.get(position);
        holder.textContentName.setText(item.getItemName());

        // A drawable of 0, written here as the octal literal 00, is treated as no icon and
        // setImageResource is skipped. Any other value is used as a drawable resource id.
        if (item.getDrawable() != 00) {
            holder.imgContentIcon.setImageResource(item.getDrawable());
        }

        // The position is stored as the card's tag so the listener can recover which item was
        // tapped. It is set again on every bind, so a recycled card carries its current position.
        holder.cardContent.setTag(position);
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag(position) autoboxes to Integer, so this check passes for every card bound
                // above. A tag of any other type makes the tap do nothing.
                if (v.getTag() instanceof Integer) {
                    // The tag goes back to an index through its string form: Integer 4 becomes "4"
                    // and parses to 4. The item is read from itemList at tap time, so the list
                    // must still hold that index.
                    StudentTab item = itemList.get(Integer.parseInt(v.getTag().toString().trim()));
                    // Branches are tried in order and the first match wins. Each compares the
                    // trimmed name ignoring case, so " syllabus " would match a resource text of
                    // "Syllabus". Resource-based branches follow the device language, while the
                    // literal branches below match only their exact English text.
                    if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_sysllabus))) {
                        Intent intent = new Intent(context, STSyllabusActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_subject_Teachers))) {
                        Intent intent = new Intent(context, STTeacherActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_time_table))) {
                        Intent intent = new Intent(context, STTimeTableActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_exam_schedule))) {
                        Intent intent = new Intent(context, STExamScheduleActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_attendance))) {
                        Intent intent = new Intent(context, STAttendanceActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_exam_result))) {
                        Intent intent = new Intent(context, STResultPerformenceActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_homework_assignment))) {
                        Intent intent = new Intent(context, STHomeworkAssignmentActivity.class);
                        // The homework screen receives the boolean extra "student" as true; no
                        // other branch sets it.
                        intent.putExtra("student", true);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_profile))) {
                        Intent intent = new Intent(context, STProfileActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_knowledge))) {
                        // Knowledge and Quiz open two different activities. Both pass the
                        // untrimmed item name as "title" and a fixed "data" value naming the
                        // section.
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", item.getItemName());
                        intent.putExtra("data", "Knowledge");
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_quiz))) {
                        Intent intent = new Intent(context, STBasicActivity2.class);
                        intent.putExtra("title", item.getItemName());
                        intent.putExtra("data", "Quiz");
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_remark))) {
                        // Remark and Reminder both open STRemarkActivity; only the "data" extra,
                        // "Remark" or "Reminder", tells them apart.
                        Intent intent = new Intent(context, STRemarkActivity.class);
                        intent.putExtra("title", item.getItemName());
                        intent.putExtra("data", "Remark");
                        context.startActivity(intent);

                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_reminder))) {
                        Intent intent = new Intent(context, STRemarkActivity.class);
                        intent.putExtra("title", item.getItemName());
                        intent.putExtra("data", "Reminder");
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Administrator")) {
                        Intent intent = new Intent(context, STAdministratorActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Uniform/Book-Stores")) {
                        Intent intent = new Intent(context, STSchoolMapActivity.class);
                        intent.putExtra("title", item.getItemName());
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Map")) {
                        Intent intent = new Intent(context, STSchoolMapActivity.class);
                        intent.putExtra("title", item.getItemName());
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Fees Structure") ||
                            item.getItemName().trim().equalsIgnoreCase("Vehicle") ||
                            item.getItemName().trim().equalsIgnoreCase("Rules") ||
                            item.getItemName().trim().equalsIgnoreCase("School-Desk")) {
                        // Four names share STSchoolBasicActivity, which receives the item's name
                        // as "title". Names outside this set fall through to the later branches.
                        Intent intent = new Intent(context, STSchoolBasicActivity.class);
                        intent.putExtra("title", item.getItemName());
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Fees Detail")) {
                        Intent intent = new Intent(context, PTStudentFeesDetailActivity.class);
                        intent.putExtra("title", item.getItemName());
                        // The user id is read from stored preferences under "user_id" at tap time,
                        // not taken from the item. It is sent with a fixed "display" value of "0".
                        intent.putExtra("userId", AppPreferences.getPrefs(context).getStringValue("user_id"));
                        intent.putExtra("display", "0");
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Bus Messages")) {
                        Intent intent = new Intent(context, STVehicleInfoActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Gallery")) {
                        Intent intent = new Intent(context, STSchoolGalleryActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("School Timings")) {
                        Intent intent = new Intent(context, STSchoolTimingActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Uniform")) {
                        Intent intent = new Intent(context, STSchoolUniformActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase("Prayer")) {
                        Intent intent = new Intent(context, STSchoolPrayerActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_survey))) {
                        Intent intent = new Intent(context, SurveyActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.downloads))) {
                        Intent intent = new Intent(context, DownloadListActivity.class);
                        context.startActivity(intent);
                    } else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.live_classes))) {
                        Intent intent = new Intent(context, LiveClassesListActivity.class);
                        // Unlike the other branches that pass a title, this one sends the resource
                        // text itself rather than the item's name, so differences in case or
                        // spacing in the item name do not reach the screen.
                        intent.putExtra("title", context.getResources().getString(R.string.live_classes));
                        context.startActivity(intent);
                    }else if (item.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.query))) {
                        // This is the last branch. A name that gets past it matches nothing, and
                        // the tap is ignored.
                        Intent intent = new Intent(context, PTQueryActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per StudentTab, with no header or extra rows.
        return itemList.size();
    }

    /**
     * Holds the icon, the name text and the tappable card of one row. They are found once when the
     * row is inflated and reused on each rebind.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgContentIcon;
        private TextView textContentName;
        private CardView cardContent;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);

            imgContentIcon = itemView.findViewById(R.id.imgContentIcon);
            textContentName = itemView.findViewById(R.id.textContentName);
            cardContent = itemView.findViewById(R.id.cardContent);
        }
    }
}
