/*
 * Lists students, each with a name, a father's name and a checkbox. Each bind sets the checkbox
 * from the static isSelectAll flag, then from the picked map if that student's box was changed by
 * hand. The box's listener writes every later change back into picked. Tapping a row's text opens
 * StudentSearchDetailActivity for that student's id, and updateDataSet swaps the whole list and
 * rebinds every row.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.activity.StudentSearchDetailActivity;
import com.melnolio.adapter.test.Users;

import java.util.ArrayList;
import java.util.HashMap;

public class SendReminderRecyclerViewAdapter extends RecyclerView.Adapter<SendReminderRecyclerViewAdapter.StudentViewHolder> {

    Context context;
    public static String  selectedSort="";

    /**
     * The constructor and updateDataSet each replace this list outright, so the empty list created
     * here is discarded as soon as the constructor runs.
     */
    ArrayList<Users> studentList=new ArrayList<>();


    String title;
    /**
     * This flag is static, so every instance of this adapter shares it and it outlives any single
     * adapter. Each bind sets the checkbox from it unless the user changed that box, so a change
     * only shows after the rows are rebound.
     */
    public static boolean isSelectAll=true;
    /** The boxes the user ticked or unticked by hand, by student; select-all clears it. */
    public HashMap<Users, Boolean> picked = new HashMap<>();

    public SendReminderRecyclerViewAdapter(Context mContext, ArrayList<Users> studentList) {
        this.context = mContext;
        this.title = title;
        this.studentList = studentList;
    }

    /**
     * notifyDataSetChanged rebinds every visible row. picked is not cleared, so a student in the
     * new list that equals a key already in picked keeps the earlier choice.
     */
    public void updateDataSet(ArrayList<Users> newStudentList)
    {
        this.studentList=newStudentList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_student_search_item, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SendReminderRecyclerViewAdapter.StudentViewHolder holder, final int position) {
        // Only the first name is shown; a null first name leaves the name empty.
        String name = "";
        if (studentList.get(position).getFirstName()!=null){
            name+=studentList.get(position).getFirstName();
        }


        // The listener of the row this holder showed before must not hear this row's state.
        holder.checkBox.setOnCheckedChangeListener(null);
        if(isSelectAll==true){
            holder.checkBox.setChecked(true);
        } else  {
            holder.checkBox.setChecked(false);
        }
        // A choice made by hand overrides the select-all default. For example, with isSelectAll
        // true and picked holding false for this student, the box ends up unchecked.
        if (picked.containsKey(studentList.get(position))) {
            holder.checkBox.setChecked(picked.get(studentList.get(position)));
        }
        // The lambda looks the student up by the position it was bound at. The entry it writes
        // therefore belongs to whichever student sits at that index when the box changes.
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> picked.put(studentList.get(position), isChecked));

        holder.studentName.setText(name);
        holder.fatherName.setText("Father's Name : " + studentList.get(position).getFatherName());

        holder.ll_student_text_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("---------skjf-----", studentList.get(position).getId());

                // The student's id is sent as the "user_id" extra.
                Intent intent = new Intent(context, StudentSearchDetailActivity.class);
                intent.putExtra("user_id", studentList.get(position).getId());
                context.startActivity(intent);
            }
        });

        // The notification icon only shows a toast; nothing else happens on that tap.
        holder.iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "You Clicked On Notification.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }


    /**
     * Looks up the row's views once, when the row is inflated, so each bind reuses them.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder {

        TextView studentName;
        TextView rollNumber;
        TextView className;
        TextView fatherName;
        TextView otherDetail;

        LinearLayout mainLayout;
        ImageView iv_notification;
        LinearLayout ll_student_text_detail;
        CheckBox checkBox;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);

            studentName = itemView.findViewById(R.id.studentName);
            fatherName = itemView.findViewById(R.id.fatherName);
            rollNumber = itemView.findViewById(R.id.rollNumber);
            className = itemView.findViewById(R.id.className);
            otherDetail = itemView.findViewById(R.id.otherDetail);
            mainLayout = itemView.findViewById(R.id.main_layout);
            iv_notification = itemView.findViewById(R.id.iv_notification);
            ll_student_text_detail = itemView.findViewById(R.id.ll_student_text_detail);
            checkBox = itemView.findViewById(R.id.checkbox);

        }
    }
}
