/*
 * Shows an exam schedule as a RecyclerView list. Each non-title row lets the user pick a date, a
 * start time and an end time in Android picker dialogs, and type maximum marks. Picker callbacks
 * write the chosen value into the row's Datum in the shared itemList and then call
 * notifyItemChanged, which rebinds the row from the list. Order matters: a new date resets both
 * times, and a new start time resets the end time. An end time is taken only once a start time
 * exists and compareTime puts it later. Max marks go back to the list through a per-holder
 * TextWatcher whose position is refreshed on each bind.
 */
package com.melnolio.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.PTExamSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PTExamSheduleAdapter extends RecyclerView.Adapter<PTExamSheduleAdapter.ExamViewHolder> {
    Context context;
    /**
     * The list passed in is kept by reference, so every edit made here is visible to whoever holds
     * the same list.
     */
    ArrayList<PTExamSchedule.Datum> itemList;

    public PTExamSheduleAdapter(Context context, ArrayList<PTExamSchedule.Datum> stExamArrayList) {
        this.context = context;
        this.itemList = stExamArrayList;
    }

    @NonNull
    @Override
    public ExamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets its own TextWatcher, attached once in the holder constructor; binding
        // only moves its position, so watchers do not pile up on a recycled EditText.
        return new ExamViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_exam_schedule_row, parent, false),
                new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(@NonNull ExamViewHolder viewHolder, int position) {
        PTExamSchedule.Datum item = itemList.get(position);
        // Title rows show only the title layout, and nothing else in the row is bound for them.
        if (!item.isTitleRow()) {
            viewHolder.linearContent.setVisibility(LinearLayout.VISIBLE);
            viewHolder.linearTitle.setVisibility(LinearLayout.GONE);
            viewHolder.textSubjectName.setText(item.getSubjectName());

            if (item.getDate() != null && !item.getDate().isEmpty()) {
                viewHolder.textDateName.setText(item.getDate());
            } else {
                viewHolder.textDateName.setText(context.getResources().getString(R.string.pt_select_date));
            }

            // This must run before max_mark.setText below, because that setText fires the watcher,
            // and the text must land on this row rather than on the row the recycled holder showed
            // before.
            viewHolder.myCustomEditTextListener.updatePosition(viewHolder.getAdapterPosition());

            if (item.getMaxMarks() != null) {
                viewHolder.max_mark.setText(item.getMaxMarks() + "");
            } else {
                // Empty text makes Integer.valueOf throw inside the watcher; the exception is
                // caught, so the item's stored maxMarks is left unchanged.
                viewHolder.max_mark.setText("");
            }
            // The bind-time position is stored in the tag so the click handler knows which item to
            // edit; a click is ignored when the tag is not an Integer.
            viewHolder.textDateName.setTag(position);
            viewHolder.textDateName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (view.getTag() instanceof Integer) {
                        Calendar c = Calendar.getInstance();
                        int pos = Integer.parseInt(view.getTag().toString().trim());
                        PTExamSchedule.Datum dataObj = itemList.get(pos);

                        // The dialog opens on today's date. DatePicker's monthOfYear is zero-based
                        // like Calendar.set, so no offset is needed before formatting as
                        // dd-MM-yyyy.
                        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // a new date clears the previously chosen times
                                itemList.get(pos).setFromTime(context.getResources().getString(R.string.pt_select_from));
                                itemList.get(pos).setToTime(context.getResources().getString(R.string.pt_select_to));
                                itemList.get(pos).setDate(simpleDateFormat.format(calendar.getTime()));

                                // Rebinds only this row, so the new date and the reset time
                                // prompts appear.
                                notifyItemChanged(pos);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        datePickerDialog.show();
                    }

                }
            });

            if (item.getFromTime() != null && !item.getFromTime().trim().isEmpty()) {
                viewHolder.textTimeStart.setText(item.getFromTime());
            } else {
                viewHolder.textTimeStart.setText("");
                viewHolder.textTimeStart.setHint(context.getResources().getString(R.string.pt_select_from));
            }
            viewHolder.textTimeStart.setTag(position);
            viewHolder.textTimeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (v.getTag() instanceof Integer) {
                        int pos = Integer.parseInt(v.getTag().toString().trim());
                        final Calendar c = Calendar.getInstance();
                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                        int mMinute = c.get(Calendar.MINUTE);
                        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Turns the 24-hour picker value into a 12-hour label: 0 becomes
                                // 12 AM, 12 stays 12 PM, and 13 to 23 drop 12 and become PM.
                                // Minutes below 10 get a leading zero, so 14:05 gives "2:05 PM",
                                // the form compareTime parses.
                                String time = "";
                                String AM_PM = " " + "AM";
                                if (hourOfDay > 12) {
                                    hourOfDay -= 12;
                                    AM_PM = " " + "PM";
                                } else if (hourOfDay == 0) {
                                    hourOfDay += 12;
                                } else if (hourOfDay == 12) {
                                    AM_PM = " " + "PM";
                                }
                                String mn = "";
                                if (minute < 10) {
                                    mn = "0" + minute;
                                } else {
                                    mn = String.valueOf(minute);
                                }
                                time = hourOfDay + ":" + mn + AM_PM;
                                itemList.get(pos).setFromTime(time);
                                // A new start time invalidates any end time, so the end is reset
                                // to its prompt text and must be picked again.
                                itemList.get(pos).setToTime(context.getResources().getString(R.string.pt_select_to));
                                notifyItemChanged(pos);
                            }
                        }, mHour, mMinute, false);
                        timePickerDialog.show();
                    }

                }
            });

            if (item.getToTime() != null && !item.getToTime().isEmpty()) {
                viewHolder.textTimeEnd.setText(item.getToTime());
            } else {
                viewHolder.textTimeEnd.setText("");
                viewHolder.textTimeEnd.setHint(context.getResources().getString(R.string.pt_select_to));
            }
            viewHolder.textTimeEnd.setTag(position);
            viewHolder.textTimeEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (v.getTag() instanceof Integer) {
                        int pos = Integer.parseInt(v.getTag().toString().trim());
                        final Calendar c = Calendar.getInstance();
                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                        int mMinute = c.get(Calendar.MINUTE);

                        // An end time can be chosen only when the row already has a non-blank
                        // start time; otherwise a toast asks for the start time first.
                        if (itemList.get(pos).getFromTime() != null && !itemList.get(pos).getFromTime().trim().isEmpty()) {
                            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    String time = "";
                                    String AM_PM = " " + "AM";
                                    if (hourOfDay > 12) {
                                        hourOfDay -= 12;
                                        AM_PM = " " + "PM";
                                    } else if (hourOfDay == 0) {
                                        hourOfDay += 12;
                                    } else if (hourOfDay == 12) {
                                        AM_PM = " " + "PM";
                                    }
                                    // Same 12-hour formatting as the start-time picker, so both
                                    // strings have the shape compareTime expects.
                                    time = hourOfDay + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)) + AM_PM;

                                    // Statuses 2 and 3 mean the end is earlier than or equal to
                                    // the start. Status 4 also rejects the end when the stored
                                    // start is not in h:mm AM/PM form, such as the prompt text
                                    // stored after a new date.
                                    String status = compareTime(itemList.get(pos).getFromTime(), time);

                                    // the end time must be strictly after the start time
                                    if (status.trim().equalsIgnoreCase("2") || status.trim().equalsIgnoreCase("4") || status.trim().equalsIgnoreCase("3")) {
                                        Toast.makeText(context, context.getResources().getString(R.string.err_time_exam_time), Toast.LENGTH_SHORT).show();
                                    } else {
                                        itemList.get(pos).setToTime(time);
                                        notifyItemChanged(pos);

                                    }

                                }
                            }, mHour, mMinute, false);
                            timePickerDialog.show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.err_select_from_time), Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            });
        } else {
            viewHolder.linearContent.setVisibility(LinearLayout.GONE);
            viewHolder.linearTitle.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // returns "1" if time2 is later than time1, "2" if earlier, "3" if equal, "4" if time1 can't be parsed
    public String compareTime(String time1, String time2) {
        // Starting at "4" means any ParseException leaves that value. The stored start is parsed
        // directly with "hh:mm a", while the end is split on ':' and ' ' and rebuilt from its
        // numbers, so "2:05 PM" becomes "2:5 PM". Both parse onto the same default day, so only
        // time of day is compared, and exactly one of after, before or equals sets the status.
        String status = "4";
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        Date date1 = null, date2 = null;
        try {

            date1 = sdf.parse(time1);

            String timePickerMinute = time2.split(":")[1].split(" ")[0];
            String timePickerHour = time2.split(":")[0];
            String timePickerAM_PM = time2.split(":")[1].split(" ")[1];
            boolean isAm = timePickerAM_PM.trim().equalsIgnoreCase("AM");
            String newTime = Integer.parseInt(timePickerHour) + ":" + Integer.parseInt(timePickerMinute) + " " + (isAm ? "AM" : isAm ? null : "PM");
            date2 = sdf.parse(newTime);
            if (date2.after(date1)) {
                status = "1";
            }
            if (date2.before(date1)) {
                status = "2";
            }
            if (date2.equals(date1)) {
                status = "3";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Writes the EditText's text into maxMarks of the item at position on every change. Text that
     * is not an integer is dropped through the caught NumberFormatException, so the last valid
     * value stays.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        /**
         * Called from onBindViewHolder with the holder's adapter position, before the row's text
         * is set.
         */
        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                itemList.get(position).setMaxMarks(Integer.valueOf(s.toString()));

            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Holds a row's views; the watcher passed in is attached to max_mark here, once per holder.
     */
    public class ExamViewHolder extends RecyclerView.ViewHolder {
        public MyCustomEditTextListener myCustomEditTextListener;
        public LinearLayout linearContent,linearTitle;
        public TextView  textSubjectName, textDateName, textTimeStart, textTimeEnd;
        EditText max_mark;

        public ExamViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            this.myCustomEditTextListener = myCustomEditTextListener;
            linearContent = itemView.findViewById(R.id.linearContent);
            linearTitle = itemView.findViewById(R.id.linearTitle);
            textSubjectName = itemView.findViewById(R.id.textSubjectName);
            textDateName = itemView.findViewById(R.id.textDateName);
            textTimeStart = itemView.findViewById(R.id.textTimeStart);
            textTimeEnd = itemView.findViewById(R.id.textTimeEnd);
            max_mark = itemView.findViewById(R.id.max_mark);
            max_mark.addTextChangedListener(myCustomEditTextListener);
        }
    }
}
