/*
 * Shows one card per class, each listing that class's absent students as rows inflated during the
 * bind into the card's container. Every bind clears the container and builds one row per student
 * with roll number, name and father's name, so a recycled card never keeps rows from another
 * class. The call button in each row is shown or hidden by a flag fixed at construction, and
 * carries its student's contact number as a view tag that the click handler reads to open the
 * dialer or show a toast.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.ClassData;

import java.util.List;

public class AbsentStudentListAdapterEvol extends RecyclerView.Adapter<AbsentStudentListAdapterEvol.AbsentViewHolder> {
    Context context;
    List<ClassData> absentList;
    /**
     * Set once in the constructor and applied to the call button of every row in every card.
     */
    boolean showCallButton;

    public AbsentStudentListAdapterEvol(Context context, List<ClassData> absentList,boolean showCallButton) {
        this.context = context;
        this.absentList = absentList;
        this.showCallButton=showCallButton;

    }

    @Override
    public AbsentViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return (new AbsentViewHolder((LayoutInflater.from(this.context)).inflate(R.layout.layout_absent_student_list_evol, viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(final AbsentViewHolder viewHolder, final int position) {

        viewHolder.header.setText(absentList.get(position).className);
        // Removes the rows built for whichever class this recycled holder showed before; without
        // it rows would pile up on each rebind.
        viewHolder.ly.removeAllViews();


        List<ClassData.AbsentStudentsData> classDataList = absentList.get(position).getClassDataList();
        int length = classDataList.size();
        // Rows are inflated with the item view's context.
        LayoutInflater layoutInflater = LayoutInflater.from(viewHolder.itemView.getContext());
        for (int i = 0; i < length; i++) {
            // With a null parent the row's root layout attributes from XML are dropped, and
            // addView later gives it the container's default layout params.
            View view = layoutInflater.inflate(R.layout.row_absent_student, null);

            ViewGroup linearLayout = view.findViewById(R.id.ly_call);
            if (showCallButton){
                linearLayout.setVisibility(View.VISIBLE);
            }else{
                linearLayout.setVisibility(View.GONE);
            }
            TextView rollNo = view.findViewById(R.id.textRollNo);
            TextView name = view.findViewById(R.id.textStudentName);
            TextView fatherName = view.findViewById(R.id.fatherName);

            ClassData.AbsentStudentsData data = classDataList.get(i);
            rollNo.setText(data.getRollno());
            name.setText(data.getName());
            // The father's name is wrapped in parentheses; a null value shows as "(null)" through
            // string concatenation.
            fatherName.setText("("+data.getFatherName()+")");

            // The contact number travels with the call button so the listener can dial it
            linearLayout.setTag(absentList.get(position).getClassDataList().get(i).getContact());
            // The number comes from the clicked view's tag, so one lambda body serves every row; a
            // null or empty tag shows the toast and anything else opens the dialer.
            linearLayout.setOnClickListener(v -> {
                String tag = (String) v.getTag();
                if (tag != null) {
                    if (tag.equals("")) {
                        Toast.makeText(context, "Number not available.", Toast.LENGTH_SHORT).show();
                    } else {
                        // ACTION_DIAL fills the number into the dialer without placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tag, null));
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "Number not available.", Toast.LENGTH_SHORT).show();
                }
            });
            viewHolder.ly.addView(view);
        }

    }

    @Override
    public int getItemCount() {
        return absentList.size();
    }

    class AbsentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ly;
        TextView header;
        View viewBorder;

        public AbsentViewHolder(View view) {
            super(view);
            this.ly = view.findViewById(R.id.ly);
            this.header = view.findViewById(R.id.header);
            this.viewBorder = view.findViewById(R.id.viewBorder);
        }
    }

}
