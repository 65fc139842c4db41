/*
 * Shows a student's fee report as a single table inside a RecyclerView. getItemCount offers one
 * item when the report has any fees. For position 0, onBindViewHolder empties the holder's table,
 * sums every fee's total, deposit and due into the three text fields, then calls showResult.
 * showResult appends a header row, one row per fee and a totals row that reads those fields, so
 * the sums must be stored before it runs. The report is read through the same
 * getData().getFeeData().getFees() chain each time.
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
import com.melnolio.model.Fee;
import com.melnolio.model.StudentFeesReport;

import java.math.BigDecimal;
import java.util.List;

/**
 * Every holder inflates the same layout_table, and all rows are built in code rather than from
 * per-fee item views.
 */
public class STFeeDataAdapter extends RecyclerView.Adapter<STFeeDataAdapter.DataViewHolder> {

    Context context;
    StudentFeesReport fees;

    /**
     * The summed total, deposit and due fees as text. onBindViewHolder sets them before
     * showResult reads them for the totals row.
     */
    String totalFees = "";
    String totalDeposit = "";
    String totalDue = "";

    /**
     * The context is used for every inflation and resource lookup below; the report is kept as
     * passed in and read again at count and bind time.
     */
    public STFeeDataAdapter(Context context, StudentFeesReport fees) {
        this.context = context;
        this.fees = fees;
    }

    @Override
    public STFeeDataAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the item fitting layout params while leaving the
        // attaching to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_table, parent, false);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        // The whole table, totals included, is built in the first item, from an emptied table so
        // a rebind does not repeat its rows
        holder.tableResult.removeAllViews();
        if (position == 0) {
            int totLen = fees.getData().getFeeData().getFees().size();

            // The total is summed as BigDecimal so fractions add exactly: totals "1200.50" and
            // "300" give 1500.50, while deposit and due stay in int.
            BigDecimal tot = BigDecimal.ZERO;
            int dep = 0;
            int due = 0;

            for (int q = 0; q < totLen; q++) {
                Fee fe = fees.getData().getFeeData().getFees().get(q);

                // The total is text and may carry a fraction such as "1200.50"; a null or blank
                // total counts as 0.
                String total = fe.getTotal() == null || fe.getTotal().trim().isEmpty() ? "0" : fe.getTotal().trim();
                // Text such as "12a" is not a valid BigDecimal and makes the constructor throw
                // NumberFormatException, ending the bind; surrounding spaces are harmless because
                // of the trim above.
                tot = tot.add(new BigDecimal(total));
                // Deposit and due are whole numbers (Integer in the model), as the fee rows print
                // them. The sums are int and wrap past Integer.MAX_VALUE.
                dep = dep + fe.getDeposit().intValue();
                due = due + fe.getDue().intValue();
            }

            // BigDecimal's text keeps the largest scale of the summands, so the example above
            // shows as "1500.50", not "1500.5".
            totalFees = "" + tot;
            totalDeposit = "" + dep;
            totalDue = "" + due;
            // Must follow the three assignments, since the totals row in showResult prints
            // whatever the fields hold at that moment.
            showResult(fees.getData().getFeeData().getFees(), holder.tableResult);
        }
    }

    @Override
    public int getItemCount() {
        // One item holds the whole table. With an empty fee list this is 0, so onBindViewHolder
        // never runs and no table is drawn, not even the header.
        return fees.getData().getFeeData().getFees().isEmpty() ? 0 : 1;
    }

    /**
     * Rows are appended to the table, which onBindViewHolder empties first. The fee list here is
     * the parameter, not the field.
     */
    private void showResult(List<Fee> fees, TableLayout tableAttendanceReport) {
        // Runs size + 2 times: i == 0 is the header, 1 to size are fee rows reading fee i - 1, and
        // size + 1 is the totals row; for 3 fees that is i = 0..4, five rows.
        for (int i = 0; i <= fees.size() + 1; i++) {
            if (i == 0) {
                // Inflating with the table as root but not attached gives the row params fitting
                // its parent; addView at the end of this branch attaches it.
                TableRow rowTop = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableAttendanceReport, false);

                // The row's border colour shows through the 1-margin right and bottom gaps around
                // the white cells, drawing the grid lines.
                rowTop.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));

                for (int j = 0; j < 4; j++) {
                    // Inflating against rowTop gives the cell TableRow.LayoutParams, which the
                    // cast below relies on.
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, rowTop, false);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();

                    // j is at most 3 in this loop, so every cell, the last included, gets the
                    // right margin.
                    if (j <= 3) {
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    }

                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);

                    // Header widths: the type column takes margin_140 and the three amount columns
                    // margin_80 each.
                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_140);
                        textView.setText("Fees Type");
                    } else if (j == 1) {
                        textView.setText("Total");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_80);
                    } else if (j == 2) {
                        textView.setText("Deposit");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_80);
                    } else if (j == 3) {
                        textView.setText("Due");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_80);
                    }

                    textView.setLayoutParams(params);
                    rowTop.addView(textView);
                }

                tableAttendanceReport.addView(rowTop);
            } else if (i == fees.size() + 1) {
                // Totals row, reached last as i counts up to size + 1; it would follow the header
                // directly only with no fees, a case getItemCount keeps from binding.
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
                        // These strings come from the fields filled in onBindViewHolder, so a call
                        // before any bind would print their empty initial values.
                        textView.setText("" + totalFees);
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_60);
                    } else if (j == 2) {
                        textView.setText("" + totalDeposit);
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_80);
                    } else if (j == 3) {
                        textView.setText("" + totalDue);
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_60);
                    }

                    // Bold is applied after the text, making the whole totals row bold like the
                    // header.
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setLayoutParams(params);
                    rowTop.addView(textView);
                }

                tableAttendanceReport.addView(rowTop);
            } else {
                // Shifted by one because row 0 is the header.
                Fee fee = fees.get(i - 1);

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
                        textView.setText(fee.getFeesType());
                    } else if (j == 1) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_60);
                        // String concatenation prints a null total as "null", while the sum above
                        // counted a null total as 0.
                        textView.setText("" + fee.getTotal());
                    } else if (j == 2) {
                        // Deposit and due are printed from the Integer values unchanged, the same
                        // numbers that were summed.
                        textView.setText("" + fee.getDeposit());
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_80);
                    } else if (j == 3) {
                        textView.setText("" + fee.getDue());
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_60);
                    }

                    textView.setLayoutParams(params);
                    rowTop.addView(textView);
                }

                tableAttendanceReport.addView(rowTop);
            }
        }
    }

    /**
     * Looks up tableAttendanceReport in layout_table once per holder; that table is emptied and,
     * for position 0, refilled on every bind.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {

        TableLayout tableResult;

        public DataViewHolder(View row) {
            super(row);
            tableResult = row.findViewById(R.id.tableAttendanceReport);
        }
    }
}
