/*
 * Binds each survey test row: its title, a once-a-second countdown to the start time, and a button
 * whose text, drawable and clickability follow the active flag, the end time, the finish flag and
 * the number of responses. Bind first sets a button state from the row's is_active value. A
 * handler tick, first run a second later, then recomputes that state from the clock and either
 * reposts itself or stops. The test button opens QuestionListActivity and the result panel opens
 * TestResultActivity. The adapter-wide active string is written at bind and by ticks past the
 * start time.
 */
package com.melnolio.adapter.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.activity.QuestionListActivity;
import com.melnolio.activity.SurveyActivity;
import com.melnolio.activity.TestResultActivity;
import com.melnolio.model.survey.Datum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.MyViewHolder> {

    /**
     * Shared by reference with the caller's list; the row count, each bind and each click read it
     * at that moment.
     */
    public ArrayList<Datum> list;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, txt_test;
        LinearLayout ly_test,ly_result;
        ViewGroup relativeLayout;
        /**
         * One handler per holder, on the looper of the thread that builds it; since bind clears it
         * before posting, at most one tick for this row is pending.
         */
        private Handler handler;

        private TextView txtDay;
        private TextView txtHour;
        private TextView txtMinute;
        private TextView txtSecond;
        LinearLayout ly2;

        public MyViewHolder(View view) {
            super(view);

            txt_test = view.findViewById(R.id.txt_test);
            title = view.findViewById(R.id.title);
            ly_test = view.findViewById(R.id.ly_test);
            ly_result = view.findViewById(R.id.ly_result);
            relativeLayout = view.findViewById(R.id.relativeLayout);
            ly2 = view.findViewById(R.id.ly2);

            txtSecond = view.findViewById(R.id.txtSecond);
            txtMinute = view.findViewById(R.id.txtMinute);
            txtHour = view.findViewById(R.id.txtHour);
            txtDay = view.findViewById(R.id.txtDay);
            handler = new Handler();
        }
    }

    Context context;
    /**
     * One value for all rows: bind sets it from a row's is_active and ticks past the start time
     * overwrite it from the end time, so it holds whichever row wrote last.
     */
    String active = "";
    public TestListAdapter(Context context, ArrayList<Datum> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_test_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.title.setText(list.get(position).getSurvey().getTitle());

        holder.ly_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionListActivity.class);
                intent.putExtra("Type", context.getResources().getString(R.string.st_test));
                intent.putExtra("id", list.get(position).getSurvey().getId());
                intent.putExtra("index", position);
                intent.putExtra("endTime", list.get(position).getSurvey().getEnd_time());
                // Hosted in SurveyActivity, the question list is started for a result with request
                // code 1 so that screen is told when it returns; any other context just starts it.
                if (context instanceof SurveyActivity) {
                    ((SurveyActivity) context).startActivityForResult(intent, 1);
                } else {
                    context.startActivity(intent);
                }

            }
        });

        active = list.get(position).getSurvey().getIs_active();
        // Zero responses leads to the test button states; any other count leads to the waiting or
        // result states.
        int count = list.get(position).getSurveyResponse().size();


        String startTime = list.get(position).getSurvey().getStart_time();

        // Start and end times must match this pattern in the device's default time zone; text that
        // fails to parse throws inside the tick, which is caught, and nothing is reposted, so the
        // tick stops.
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // A recycled holder's tick for its earlier row is removed, so only this row ticks here.
            holder.handler.removeCallbacksAndMessages(null);
            // Ticks every second: shows the countdown until the start time, then the test state.
            // Once the screen is destroyed the tick stops.
            holder.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns without reposting, so a destroyed screen ends this row's chain.
                    if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
                    try {
                        Date toDate = dateFormat.parse(startTime);
                        Date fromDate = new Date();

                        // Past the start time the countdown is hidden and the end time decides
                        // active: after it "No", up to it "Yes".
                        if (fromDate.after(toDate)) {
                            holder.relativeLayout.setVisibility(View.GONE);
                            holder.ly2.setVisibility(View.VISIBLE);

                            if (fromDate.after(dateFormat.parse(list.get(position).getSurvey().getEnd_time())))
                                active = "No";

                            else
                                active = "Yes";
                            // No branch here reposts, so an ended test settles: with no responses
                            // a Not Active button that ignores clicks, with any response the
                            // result panel instead.
                            if (active.equals("No")) {
                                if (count == 0) {
                                    holder.ly_test.setVisibility(View.VISIBLE);
                                    holder.ly_result.setVisibility(View.GONE);
                                    Log.d("------color-----", "color set to primary not active");
                                    holder.ly_test.setBackground(context.getResources().getDrawable(R.drawable.round_corner_primary));
                                    holder.txt_test.setText("Not Active");
                                    holder.ly_test.setClickable(false);
                                } else {
                                    holder.ly_test.setVisibility(View.GONE);
                                    holder.ly_result.setBackground(context.getResources().getDrawable(R.drawable.round_corner_forest_green));
                                    holder.ly_result.setVisibility(View.VISIBLE);
                                    holder.ly_test.setClickable(true);
                                }
                            } else {
                                // While active, only a finished survey shows Waiting for result
                                // and keeps ticking, so it can reach the ended state once the end
                                // time passes; an unfinished one keeps its bind-time button and
                                // the tick stops.
                                if (list.get(position).getSurvey().isIsfinish()) {
                                    holder.ly_test.setVisibility(View.VISIBLE);
                                    holder.ly_result.setVisibility(View.GONE);
                                    Log.d("------color-----", "color set to primary not active");
                                    holder.ly_test.setBackground(context.getResources().getDrawable(R.drawable.round_corner_primary));
                                    holder.txt_test.setText("Waiting for result");
                                    holder.ly_test.setClickable(false);

                                    holder.handler.postDelayed(this, 1000);
                                }
                            }
                        } else {
                            // Splits the remaining milliseconds by taking each unit's whole count
                            // and subtracting it; e.g. 90,061,000 ms gives 1 day, 1 hour, 1 minute
                            // and 1 second, shown as 01 01 01 01.
                            long diff = toDate.getTime() - fromDate.getTime();
                            long days = diff / (24 * 60 * 60 * 1000);
                            diff -= days * (24 * 60 * 60 * 1000);
                            long hours = diff / (60 * 60 * 1000);
                            diff -= hours * (60 * 60 * 1000);
                            long minutes = diff / (60 * 1000);
                            diff -= minutes * (60 * 1000);
                            long seconds = diff / 1000;


                            // %02d pads to two digits; 100 or more days shows all its digits.
                            holder.txtDay.setText("" + String.format("%02d", days));
                            holder.txtHour.setText("" + String.format("%02d", hours));
                            holder.txtMinute.setText("" + String.format("%02d", minutes));
                            holder.txtSecond.setText("" + String.format("%02d", seconds));
                            holder.ly2.setVisibility(View.GONE);
                            holder.relativeLayout.setVisibility(View.VISIBLE);
                            // Before the start time the tick always reposts, so the countdown runs
                            // until the start passes.
                            holder.handler.postDelayed(this, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
        catch (Exception e) {
            // Guards only the posting; failures inside the tick are caught in run.
            e.printStackTrace();
        }

        // Runs before any tick, so this first state comes from the row's is_active: "Yes" with no
        // responses gives a clickable Take Test, "Yes" with responses a non-clickable Waiting for
        // result; any other value leaves the button as it was until the tick.
        if (active.equals("Yes")) {
            if (count == 0) {
                holder.ly_test.setBackground(context.getResources().getDrawable(R.drawable.round_corner_warning));
                Log.d("------color-----", "color set to green Take Test");
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.txt_test.setText("Take Test");
                holder.ly_result.setVisibility(View.GONE);
                holder.ly_test.setClickable(true);
            } else {
                holder.ly_test.setBackground(context.getResources().getDrawable(R.drawable.round_corner_warning));
                Log.d("------color-----", "color set to green Resume Test");
                holder.txt_test.setText("Waiting for result");
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
                holder.ly_test.setClickable(false);
            }
        }


        // Opens the result screen for this row's survey id; the tick makes the panel visible only
        // after the end time with at least one response.
        holder.ly_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestResultActivity.class);
                intent.putExtra("id", list.get(position).getSurvey().getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
