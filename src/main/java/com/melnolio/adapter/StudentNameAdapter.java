/*
 * Shows exam results in a RecyclerView whose items each hold a table, and fills a table only for
 * the first result in the list. onBindViewHolder copies that result's three totals into adapter
 * fields and its per-subject entries into a new list. showResult then inflates a header row, one
 * row per subject and a footer row into the holder's TableLayout. The footer reads the total
 * fields rather than taking parameters, so they must be set before each showResult call. All cells
 * come from the same TextView layout with the same four column widths, so the rows line up as a
 * grid.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STExamResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StudentNameAdapter extends RecyclerView.Adapter<StudentNameAdapter.DataViewHolder> {

    /**
     * Used for inflation and to look up colours, dimensions and strings for every row and cell.
     */
    Context context;
    ArrayList<STExamResult> examResultList;

    /**
     * Totals of the result bound at position 0, kept as text because the footer row prints them as
     * they are; only the percentage is parsed back to a number there, for formatting.
     */
    String TotalMarks = "";
    String TotalObtainMarks = "";
    String TotalPercentage = "";

    public StudentNameAdapter(Context context, ArrayList<STExamResult> examResultList) {
        this.context = context;
        this.examResultList = examResultList;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item gets the RecyclerView's
        // layout params and the RecyclerView adds the view itself.
        return new DataViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {

        // Only the first result fills a table. The table is emptied first, so a rebind does not
        // repeat its rows and any other position shows an empty table, not another's rows. The
        // totals must be assigned before showResult, because the footer row reads these fields.
        holder.tableResult.removeAllViews();
        if (position == 0) {
            // A new list for each bind, so the table is built from its own list of the result's
            // entries rather than from the result's list.
            ArrayList<STExamResult.Datum> datumList = new ArrayList<>();
            datumList.clear();
            TotalMarks = "" + examResultList.get(position).getTotalMaxMarks();
            TotalObtainMarks = "" + examResultList.get(position).getTotalObtainMarks();
            TotalPercentage = "" + examResultList.get(position).getTotalPercentage();

            // addAll throws NullPointerException if the result has no data list, so a result must
            // carry a list; an empty one yields just the header and Total rows.
            datumList.addAll(examResultList.get(position).getData());
            showResult(datumList, holder.tableResult);
        }
    }


    @Override
    public int getItemCount() {
        // Counts every result, though only position 0 gets rows; with three results the list shows
        // one filled table followed by two empty ones.
        return examResultList.size();
    }


    class DataViewHolder extends RecyclerView.ViewHolder {
        /**
         * The table that showResult fills, looked up by the id tableAttendanceReport in
         * layout_table.
         */
        TableLayout tableResult;

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
            tableResult = itemView.findViewById(R.id.tableAttendanceReport);
        }
    }

    /**
     * Builds size + 2 rows: i = 0 is the header, i = 1..size are subject rows (datum i - 1), and i
     * = size + 1 is the Total row. For example, 3 subjects give 5 rows, and an empty list still
     * gives a header and a Total row. Rows are appended to the table, which onBindViewHolder empties
     * first.
     */
    private void showResult(ArrayList<STExamResult.Datum> datumList, TableLayout tableAttendanceReport) {
        // Reused for each cell and row; every one is freshly inflated before use, so nothing
        // carries over between iterations.
        TextView textView = null;
        TableRow tr = null;
        // The header is tested first, then the footer, so the subject branch runs only for 1 <= i
        // <= size and its get(i - 1) stays in range.
        for (int i = 0; i <= datumList.size() + 1; i++) {
            if (i == 0) {
                tr = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);
                // The row takes the border colour while each cell is white with right and bottom
                // margins, so the gaps between cells show the row colour as grid lines.
                tr.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, tr, false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    // The cast holds because the TextView was inflated with tr as root, which
                    // gives it TableRow.LayoutParams even though it is not attached yet.
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    // j never exceeds 3 in this loop, so every cell, the last one included, gets
                    // the right margin.
                    if (j <= 3)
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        // Subject, Max. Marks and obt. Marks are margin_100 wide and Percentage is
                        // margin_110; the footer and subject rows use the same widths, so the
                        // columns line up.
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

                    // The edited params are set back so the width and margins take effect when the
                    // cell is added to the row.
                    textView.setLayoutParams(params);
                    tr.addView(textView);
                }
                tableAttendanceReport.addView(tr);
            } else if (i == datumList.size() + 1) {
                tr = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);
                tr.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, tr, false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j <= 3)
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Total");
                    } else if (j == 1) {
                        textView.setText("" + TotalMarks);
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText("" + TotalObtainMarks);
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        // The pattern "#.##" keeps at most two decimals and drops trailing zeros:
                        // a total of "83.3333" shows "83.33%" and "80" shows "80%". Text that does
                        // not parse, such as an empty string, goes to the catch and is shown
                        // unformatted with a percent sign.
                        try {
                            DecimalFormat format = new DecimalFormat("#.##");
                            double perc = Double.parseDouble(TotalPercentage.trim());
                            textView.setText(format.format(perc) + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        } catch (Exception e) {
                            e.printStackTrace();
                            textView.setText(TotalPercentage + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        }
                    }
                    // Bold is applied to each footer cell after the column switch, so the Total
                    // row stands out like the header; subject rows are not set bold here.
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setLayoutParams(params);
                    tr.addView(textView);
                }
                tableAttendanceReport.addView(tr);
            } else {
                // Row i shows entry i - 1, since row 0 is the header.
                STExamResult.Datum Datum = datumList.get(i - 1);
                tr = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);
                tr.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, tr, false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j <= 3)
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText(Datum.getSubjectName());
                    } else if (j == 1) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText("" + Datum.getMaxMarks());
                    } else if (j == 2) {
                        textView.setText("" + Datum.getObtainMarks());
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        // The percentage goes straight to the formatter with the same two-decimal
                        // pattern; if the formatter rejects the value, the catch shows it as it is
                        // with a percent sign.
                        try {
                            DecimalFormat format = new DecimalFormat("#.##");
                            textView.setText(format.format(Datum.getPercentage()) + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        } catch (Exception e) {
                            e.printStackTrace();
                            textView.setText(Datum.getPercentage() + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        }
                    }
                    textView.setLayoutParams(params);
                    tr.addView(textView);
                }
                tableAttendanceReport.addView(tr);
            }
        }

    }
}
