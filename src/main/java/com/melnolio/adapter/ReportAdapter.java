/*
 * Renders one attendance table per report item by building TableRows in code inside each row's
 * TableLayout. The item's totalDays string sets the column count to days plus two: roll number,
 * name, then one column per day. The first table row is a header. Each following row comes from
 * one calendar detail entry: its student details fill the first two cells and its attendance list
 * fills the day cells, colored by attendance code. A missing, blank or unparsable totalDays leaves
 * the table empty.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.PTStudentReport;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

    Context context;
    /**
     * Each element becomes one whole table, not one student row.
     */
    ArrayList<PTStudentReport> ptReport;

    public ReportAdapter(Context context, ArrayList<PTStudentReport> ptReport) {
        this.context = context;
        this.ptReport = ptReport;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        String totalDays = ptReport.get(position).getTotalDays();
        TableLayout tableAttendanceReport = holder.tableAttendanceReport;
        // A recycled holder still holds the table of the item it showed before.
        tableAttendanceReport.removeAllViews();
        // When the day count is null or blank, nothing is drawn and the cleared table stays empty.
        if (totalDays != null && !totalDays.trim().isEmpty()) {
            try {
                // A non-numeric value throws here and is caught below, which again leaves the
                // cleared table empty. A failure later in the loop keeps only the rows already
                // added.
                int days = Integer.parseInt(totalDays);

                ArrayList<PTStudentReport.CalenderDetail> calenderDetailList = new ArrayList<>();
                // Rows are read from this copy of the item's calendar details.
                calenderDetailList.addAll(ptReport.get(position).getCalenderDetail());
                List<PTStudentReport.AttendanceDetail> detailList = null;
                PTStudentReport.StudentDetails student_details = null;
                // The loop runs one step past the last entry. When i is 0 it builds the header,
                // and i from 1 to size maps to entry i minus 1. With 3 entries, i goes 0 to 3,
                // giving 1 header and 3 student rows.
                for (int i = 0; i <= calenderDetailList.size(); i++) {
                    if (i == 0) {
                        // this is header view
                        TableRow rowDashboardHeader = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);
                        rowDashboardHeader.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
                        // There are two leading columns plus one per day. With days 30, j runs 0
                        // to 31 and the day headers read 1 to 30, since column j is labelled j
                        // minus 1.
                        for (int j = 0; j < days + 2; j++) {
                            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, rowDashboardHeader, false);
                            textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                            textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            textView.setGravity(Gravity.CENTER);

                            // The view already carries TableRow params because it was inflated
                            // against the row with attachToRoot false. That is why this cast and
                            // edit work before addView.
                            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                            if (j == 0) {
                                layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_70);
                                textView.setText("Roll no.");
                            } else if (j == 1) {
                                textView.setText("Name");
                                layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_120);
                            } else {
                                textView.setText("" + (j - 1));
                                layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_50);
                            }

                            textView.setLayoutParams(layoutParams);
                            rowDashboardHeader.addView(textView);
                        }
                        tableAttendanceReport.addView(rowDashboardHeader);
                    } else {
                        TableRow rowDashboardHeader = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);
                        rowDashboardHeader.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

                        detailList = calenderDetailList.get(i - 1).getAttendanceDetail();
                        student_details = calenderDetailList.get(i - 1).getStudentDetails();

                        for (int j = 0; j < days + 2; j++) {
                            // Each cell is a wrapper view whose inner text view holds
                            // RelativeLayout params; the wrapper is what gets added to the row.
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_report_textview, rowDashboardHeader, false);
                            TextView innerTextView = view.findViewById(R.id.textContent);
                            innerTextView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                            innerTextView.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                            innerTextView.setGravity(Gravity.CENTER);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) innerTextView.getLayoutParams();
                            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                            if (j == 0) {
                                layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_70);
                                innerTextView.setText("" + student_details.getRollNo());
                            } else if (j == 1) {
                                innerTextView.setText("" + student_details.getName());
                                layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_160);
                            } else {
                                // Day column j reads attendance entry j minus 2, and this test
                                // keeps that index inside the list. With 28 entries and days 30,
                                // columns 2 to 29 show entries 0 to 27, and columns 30 and 31 stay
                                // blank.
                                if ((j - 1) <= detailList.size()) {
                                    // Codes are matched after trimming and ignoring case: A is
                                    // red, H primary, E accent and S the disabled red. Any other
                                    // code, or null, is gray.
                                    if (detailList.get((j - 2)).getAttendance() != null && detailList.get((j - 2)).getAttendance().trim().equalsIgnoreCase("A"))
                                        innerTextView.setTextColor(context.getResources().getColor(R.color.colorRed));
                                    else if (detailList.get((j - 2)).getAttendance() != null && detailList.get((j - 2)).getAttendance().trim().equalsIgnoreCase("H"))
                                        innerTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                    else if (detailList.get((j - 2)).getAttendance() != null && detailList.get((j - 2)).getAttendance().trim().equalsIgnoreCase("E"))
                                        innerTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
                                    else if (detailList.get((j - 2)).getAttendance() != null && detailList.get((j - 2)).getAttendance().trim().equalsIgnoreCase("S"))
                                        innerTextView.setTextColor(context.getResources().getColor(R.color.colorRedDisable));
                                    else innerTextView.setTextColor(context.getResources().getColor(R.color.colorGray));
                                    // The raw, untrimmed code is shown, and a null code shows as
                                    // empty text.
                                    innerTextView.setText(detailList.get((j - 2)).getAttendance());
                                    layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_50);
                                } else {
                                    innerTextView.setText("");
                                    layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_50);
                                }
                            }
                            innerTextView.setLayoutParams(layoutParams);
                            rowDashboardHeader.addView(view);
                        }
                        tableAttendanceReport.addView(rowDashboardHeader);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return ptReport.size();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        TableLayout tableAttendanceReport;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            tableAttendanceReport = itemView.findViewById(R.id.tableAttendanceReport);
        }
    }
}
