/*
 * Lists student search hits, each row showing the name, father's name, roll number and class, plus
 * one extra line chosen by the shared static selectedSort. Tapping a row's text area opens
 * StudentSearchDetailActivity for that student, while the notification icon only shows a toast.
 * updateDataSet swaps in a new list and redraws every row.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.activity.StudentSearchDetailActivity;
import com.melnolio.model.search.StudentDetail;

import java.util.ArrayList;

public class StudentSearchResultAdapter extends RecyclerView.Adapter<StudentSearchResultAdapter.StudentViewHolder> {

    Context context;
    ArrayList<StudentDetail> studentList = new ArrayList<>();

    String title;
    /**
     * Static, so one value is shared by every instance and read at each bind; this class only
     * reads it. Only "marks", "fees" and "attendance" add a detail line, and any other value
     * leaves it blank. Rows already bound keep their old line until they are rebound, for example
     * after updateDataSet.
     */
    public static String selectedSort = "";

    public StudentSearchResultAdapter(Context context, ArrayList<StudentDetail> studentList) {
        this.context = context;
        this.title = title;
        this.studentList = studentList;
    }

    /**
     * Keeps the given list itself, then notifies that all data changed so every visible row is
     * bound again.
     */
    public void updateDataSet(ArrayList<StudentDetail> studentList) {
        this.studentList = studentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_student_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, final int position) {

        // Null parts are skipped and the rest are joined with no space between them, so a first
        // name "X" and last name "Y" give "XY".
        String name = "";
        if (studentList.get(position).getUser().getFirstName()!=null){
            name = name+studentList.get(position).getUser().getFirstName();
        }if (studentList.get(position).getUser().getLastName()!=null){
            name = name+studentList.get(position).getUser().getLastName();
        }

        switch (StudentSearchResultAdapter.selectedSort){
            case "marks":
                // The value is parsed from its string form, so "85" shows as "Marks : 85.0%".
                // Empty, null or non-numeric marks show no value.
                try {
                    holder.otherDetail.setText("Marks : "+Float.parseFloat(studentList.get(position).getMarks().toString())+"%");
                } catch (NumberFormatException | NullPointerException e) {
                    holder.otherDetail.setText("Marks : ");
                }
                break;
            case "fees":
                // Due fees are appended as they are, with no parsing or formatting.
                holder.otherDetail.setText("Due Fees : "+studentList.get(position).getFees());
                break;
            case "attendance":
                // Parsed like marks, so "92" shows "Attend : 92.0%"; a value that does not parse
                // as a float throws here, since this case has no catch.
                holder.otherDetail.setText("Attend : "+Float.parseFloat(studentList.get(position).getAttendance().toString())+"%");
                break;
            default:
                holder.otherDetail.setText("");
                break;
        }

        holder.studentName.setText(name);
        holder.fatherName.setText("Father's Name : "+studentList.get(position).getUser().getFatherName());
        holder.rollNumber.setText("Roll No. : "+studentList.get(position).getUser().getRollno());
        holder.className.setText("Class : "+studentList.get(position).getLecture().getName());

        // The listener keeps the position it was bound with, so when tapped it reads that index of
        // whichever list is current.
        holder.ll_student_text_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("---------skjf-----",studentList.get(position).getUser().getId());
                Intent intent = new Intent(context, StudentSearchDetailActivity.class);
                // The detail screen receives the student's user id and class name under the keys
                // user_id and className.
                intent.putExtra("user_id", studentList.get(position).getUser().getId());
                intent.putExtra("className", studentList.get(position).getLecture().getName());
                context.startActivity(intent);
            }
        });

        holder.iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a toast is shown; no screen is opened.
                Toast.makeText(context, "You Clicked On Notification.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per student, with no header row.
        return studentList.size();
    }

    class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView studentName, fatherName, rollNumber, className, otherDetail;
        ImageView iv_notification;
        LinearLayout mainLayout;
        LinearLayout ll_student_text_detail;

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
        }
    }

}
