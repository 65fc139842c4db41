/*
 * Shows one editable row per assignment item in a RecyclerView and writes the user's edits to the
 * details field back into the same list it was given. Each view holder owns its own TextWatcher.
 * onBindViewHolder points that watcher at the bound position, fills the subject and details
 * fields, and marks whether the item is the last row. Whether the details field is editable
 * depends on the static aDate and permit values in HomeworkAssignmentActivity and on today's date.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.HomeworkAssignmentActivity;
import com.melnolio.R;
import com.melnolio.model.PTAssignment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The list is kept by reference, so the watcher's writes change the caller's list directly, with
 * no copy to sync.
 */
public class HomeworkAssignAdapter extends RecyclerView.Adapter<HomeworkAssignAdapter.AssignmentViewHolder> {

    Context context;
    ArrayList<PTAssignment.Datum> assignmentList;

    public HomeworkAssignAdapter(Context context, ArrayList<PTAssignment.Datum> assignmentList) {
        this.context = context;
        this.assignmentList = assignmentList;
    }

    @NonNull
    @Override
    public AssignmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_homework_assignment_row, parent, false);
        // Each holder gets a new listener, so two rows never share one stored position.
        return new AssignmentViewHolder(view, new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(@NonNull final AssignmentViewHolder holder, int position) {

        // The watcher must point at this row before the user edits it, or a stale position would
        // write this row's text into another item.
        holder.myCustomEditTextListener.updatePosition(position);
        PTAssignment.Datum items = assignmentList.get(position);

        // Only position 0 shows the header block. Both branches run on every bind, so a recycled
        // first row does not stay visible elsewhere.
        if (position == 0) {
            holder.linearTitle.setVisibility(View.VISIBLE);
        } else {
            holder.linearTitle.setVisibility(View.GONE);
        }

        try {
            // The flag is written on the data item, not on the view: with 3 items, positions 0 and
            // 1 get false and position 2, which is size - 1, gets true.
            if (position < assignmentList.size() - 1) {
                assignmentList.get(position).setLastRow(false);
            } else {
                assignmentList.get(position).setLastRow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.edtSubject.setText(items.getSubjectName());

        // The watcher is off while the stored text is shown, so the item keeps its HTML source
        // rather than the displayed text; only the user's edits are written back.
        holder.edtDetails.removeTextChangedListener(holder.myCustomEditTextListener);
        holder.edtDetails.setText(Html.fromHtml(items.getSubjectDescription()));
        holder.edtDetails.addTextChangedListener(holder.myCustomEditTextListener);


        try {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(currentTime);


            // The details field is editable when aDate equals today in yyyy-MM-dd form. On any
            // other date it is locked only when permit is 1. An exception here is caught and
            // leaves the field's enabled state as it was.
            if (HomeworkAssignmentActivity.aDate.equals(formattedDate)) {
                holder.edtDetails.setEnabled(true);
            } else {
                if (HomeworkAssignmentActivity.permit == 1) {
                    holder.edtDetails.setEnabled(false);
                } else {
                    holder.edtDetails.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public int getItemCount() {
        return assignmentList.size();
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearTitle, linearRow;
        public EditText edtSubject, edtDetails;
        MyCustomEditTextListener myCustomEditTextListener;

        public AssignmentViewHolder(View view, MyCustomEditTextListener myCustomEditTextListener) {
            super(view);
            this.myCustomEditTextListener = myCustomEditTextListener;
            linearTitle = view.findViewById(R.id.linearTitle);
            linearRow = view.findViewById(R.id.linearRow);

            edtSubject = view.findViewById(R.id.edtSubject);
            edtDetails = view.findViewById(R.id.edtDetails);

            // The listener is attached once here; each bind later detaches and reattaches it
            // around setText.
            edtDetails.addTextChangedListener(myCustomEditTextListener);

        }
    }

    /**
     * Copies the field's full current text into the item at the stored position on every change;
     * the before and after callbacks do nothing.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // toString of the edited text drops any markup, so an edited description is stored as
            // plain text, not as its original HTML.
            assignmentList.get(position).setSubjectDescription(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
    }

    public interface CallbackInterface {

        void onClick(ImageView imgLike);

    }
}
