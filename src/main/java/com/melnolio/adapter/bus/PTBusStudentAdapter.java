/*
 * Displays the students of a bus, one row each with name, father's name and class, using the
 * student search row layout. updateDataSet swaps in a new list and redraws every row.
 */
package com.melnolio.adapter.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.bus.BusStudentData;

import java.util.ArrayList;

public class PTBusStudentAdapter extends RecyclerView.Adapter<PTBusStudentAdapter.StudentViewHolder> {
    Context context;
    String title;
    /**
     * The constructor and updateDataSet both replace this with the caller's list, so the adapter
     * reads that list directly.
     */
    ArrayList<BusStudentData> busStudentDataList = new ArrayList<>();

    public PTBusStudentAdapter(Context context, ArrayList<BusStudentData> busStudentDataList) {
        this.context = context;
        this.title = title;
        this.busStudentDataList = busStudentDataList;
    }

    /**
     * Keeps the caller's list object, so later changes to it appear on the next bind, and redraws
     * every row now.
     */
    public void updateDataSet(ArrayList<BusStudentData> busStudentDataList) {
        this.busStudentDataList = busStudentDataList;
        this.notifyDataSetChanged();
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_student_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {

        // First and last name are joined with no separator, and null parts are skipped. "Ravi" and
        // "Kumar" give "RaviKumar", a null last name gives "Ravi", and two nulls give an empty
        // name.
        String studentName = "";

        if (busStudentDataList.get(position).getUser().getFirstName() != null)
            studentName += busStudentDataList.get(position).getUser().getFirstName();

        if (busStudentDataList.get(position).getUser().getLastName() != null)
            studentName += busStudentDataList.get(position).getUser().getLastName();

        // rollNumber and otherDetail are cleared on every bind, so the row shows only name,
        // father's name and class.
        holder.otherDetail.setText("");
        holder.studentName.setText(studentName);
        // String concatenation turns a null father's name into the text "null". getUser() and
        // getLecture() must be non-null for every item.
        holder.fatherName.setText("Father's Name : " + busStudentDataList.get(position).getUser().getFatherName());
        holder.rollNumber.setText("");
        holder.className.setText("Class : " + busStudentDataList.get(position).getLecture().getName());
    }

    @Override
    public int getItemCount() {
        return busStudentDataList.size();
    }

    class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView studentName, fatherName, rollNumber, className, otherDetail;
        LinearLayout mainLayout;

        public StudentViewHolder(View itemView) {
            super(itemView);

            studentName = itemView.findViewById(R.id.studentName);
            fatherName = itemView.findViewById(R.id.fatherName);
            rollNumber = itemView.findViewById(R.id.rollNumber);
            className = itemView.findViewById(R.id.className);
            otherDetail = itemView.findViewById(R.id.otherDetail);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
