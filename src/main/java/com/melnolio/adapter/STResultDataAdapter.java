/*
 * Shows an exam result as one table inside a RecyclerView. onBindViewHolder empties the holder's
 * table. For position 0 only, it copies the first result's summary totals into three text fields
 * and its subject rows into a new list, then calls showResult. showResult appends a header row,
 * one row per subject and a totals row built from those fields, so they must be set before it
 * runs. Percentages in the subject and totals rows are shortened to at most two decimals, with the
 * raw value shown when that formatting fails.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STExamResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class STResultDataAdapter extends RecyclerView.Adapter<STResultDataAdapter.DataViewHolder> {
    Context context;
    ArrayList<STExamResult> examResultList;

    /**
     * Text of the first result's maximum, obtained and percentage totals; the totals row prints
     * them, and TotalPercentage is also parsed there as a double.
     */
    String TotalMarks = "";
    String TotalObtainMarks = "";
    String TotalPercentage = "";

    /**
     * The list is kept as passed in; only its first element is ever read, while its size sets the
     * item count.
     */
    public STResultDataAdapter(Context context, ArrayList<STExamResult> examResultList) {
        this.context = context;
        this.examResultList = examResultList;
    }

    @Override
    public STResultDataAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attach false leaves attaching the item view to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_table, parent, false);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        // The whole table, totals included, is built in the first item
        // A rebound or recycled holder still holds the table it showed before.
        holder.tableResult.removeAllViews();
        if (position == 0) {
            // Only examResultList.get(0) is read. Totals come from its summary fields rather than
            // being summed from the subject rows. Other positions show an empty table.
            ArrayList<STExamResult.Datum> tableData = new ArrayList<>();
            tableData.clear();
            // Concatenating with "" turns the summary values into text; whatever the getter
            // returns, null included, becomes its string form.
            TotalMarks = "" + examResultList.get(position).getTotalMaxMarks();
            TotalObtainMarks = "" + examResultList.get(position).getTotalObtainMarks();
            TotalPercentage = "" + examResultList.get(position).getTotalPercentage();
            // Subject rows keep their stored order; each becomes one table row between the header
            // and the totals.
            tableData.addAll(examResultList.get(position).getData());
            showResult(tableData, holder.tableResult);
        }
    }

    @Override
    public int getItemCount() {
        // One item per exam result; with an empty list there is no item, so get(0) above is never
        // reached.
        return examResultList.size();
    }

    private void showResult(ArrayList<STExamResult.Datum> data, TableLayout tableAttendanceReport) {
        // Runs size + 2 times: i == 0 is the header, 1 to size are subject rows reading data.get(i
        // - 1), and size + 1 is the totals row; two subjects give four rows.
        for (int i = 0; i <= data.size() + 1; i++) {
            if (i == 0) {
                TableRow rowTop = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);

                rowTop.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));

                for (int j = 0; j < 4; j++) {
                    // Inflating against rowTop gives the cell TableRow.LayoutParams, which the
                    // cast two lines below needs.
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, rowTop, false);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();

                    // Always true for j from 0 to 3, so every cell gets the 1-margin right gap
                    // through which the row's border colour shows.
                    if (j <= 3) {
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    }

                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                    // Header widths are margin_100 for the first three columns and margin_110 for
                    // percentage, the same as in the subject and totals rows, so the columns line
                    // up.
                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Subject");
                    } else if (j == 1) {
                        textView.setText("Max. Marks");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText("obt. Marks");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        textView.setText("Percentage");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                    }

                    textView.setLayoutParams(params);
                    rowTop.addView(textView);
                }

                tableAttendanceReport.addView(rowTop);

            } else if (i == data.size() + 1) {
                TableRow rowTop = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);

                rowTop.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));

                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, rowTop, false);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();

                    if (j <= 3) {
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    }

                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Total");
                    } else if (j == 1) {
                        // Printed exactly as stored from the result's summary, with no formatting,
                        // unlike the percentage column.
                        textView.setText("" + TotalMarks);
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText("" + TotalObtainMarks);
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        try {
                            // "#.##" keeps at most two decimals and drops trailing zeros: "85.666"
                            // shows as "85.67" and "80.0" as "80".
                            DecimalFormat df = new DecimalFormat("#.##");
                            // Double.parseDouble throws on text that is not a number, such as
                            // "null" from a missing value, and the catch then prints the raw text
                            // followed by %.
                            textView.setText(df.format(Double.parseDouble(TotalPercentage.trim())) + "%");
                            // The width is set in both branches so the column keeps margin_110
                            // whether or not formatting succeeds.
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        } catch (Exception e) {
                            e.printStackTrace();
                            textView.setText(TotalPercentage + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        }
                    }

                    // Bold is applied last, so the whole totals row matches the bold header.
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setLayoutParams(params);
                    rowTop.addView(textView);
                }

                tableAttendanceReport.addView(rowTop);

            } else {
                // Shifted by one because row 0 is the header.
                STExamResult.Datum subjectRow = data.get(i - 1);

                TableRow rowTop = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);

                rowTop.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));

                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, rowTop, false);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();

                    if (j <= 3) {
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    }
                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText(subjectRow.getSubjectName());
                    } else if (j == 1) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText("" + subjectRow.getMaxMarks());
                    } else if (j == 2) {
                        textView.setText("" + subjectRow.getObtainMarks());
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        try {
                            DecimalFormat df = new DecimalFormat("#.##");
                            // DecimalFormat.format expects a number; a value it cannot format
                            // makes it throw, and the catch shows the raw percentage with %
                            // instead.
                            textView.setText(df.format(subjectRow.getPercentage()) + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        } catch (Exception e) {
                            e.printStackTrace();
                            textView.setText(subjectRow.getPercentage() + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        }
                    }

                    textView.setLayoutParams(params);
                    rowTop.addView(textView);
                }

                tableAttendanceReport.addView(rowTop);
            }
        }
    }

    /**
     * Finds tableAttendanceReport in layout_table once per holder; every bind empties it, and only
     * position 0 refills it.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {

        TableLayout tableResult;

        public DataViewHolder(View row) {
            super(row);
            tableResult = row.findViewById(R.id.tableAttendanceReport);
        }
    }
}
