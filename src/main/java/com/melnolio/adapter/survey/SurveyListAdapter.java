/*
 * Lists surveys with a title and either a take button or a result button per row, chosen from the
 * survey's active flag and whether it already has responses. The take button opens the question
 * list with the survey id, a type label, the row index and the end time. The result button opens
 * the result screen with only the survey id. When the host is a SurveyActivity, the question list
 * is started for a result so the host can react when it closes.
 */
package com.melnolio.adapter.survey;

import android.content.Context;
import android.content.Intent;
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
import com.melnolio.activity.SurveyResultActivity;
import com.melnolio.model.survey.Datum;

import java.util.ArrayList;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.MyViewHolder> {

    /**
     * Inflates rows, reads drawables and strings, and starts both screens. Its runtime type
     * decides whether the question list is launched for a result.
     */
    Context context;
    /**
     * Each click handler reads this list by the position captured at bind time, so a click reads
     * whichever survey sits at that index when it happens.
     */
    public ArrayList<Datum> list;

    public SurveyListAdapter(Context context, ArrayList<Datum> list) {
        this.context = context;
        this.list = list;


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_survey_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {



        holder.title.setText(list.get(position).getSurvey().getTitle());
      // Both listeners are set again on every bind, so a recycled row always opens the survey it
      // now shows.
      holder.ly_test.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent i = new Intent(context, QuestionListActivity.class);
            i.putExtra("id",list.get(position).getSurvey().getId());
            i.putExtra("Type",context.getResources().getString(R.string.st_survey));
            // The row's adapter position at bind time, sent along with the survey's id and end
            // time.
            i.putExtra("index", position);
            i.putExtra("endTime", list.get(position).getSurvey().getEnd_time());
              // Only a SurveyActivity host starts the question list for a result (request code 2),
              // so that screen can react when it closes; any other context starts it without one.
              if (context instanceof SurveyActivity) {
                  ((SurveyActivity) context).startActivityForResult(i, 2);
              } else {
                  context.startActivity(i);
              }
          }
      });
      holder.ly_result.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent i = new Intent(context, SurveyResultActivity.class);
              i.putExtra("id",list.get(position).getSurvey().getId());
              context.startActivity(i);
          }
      });


        // Row state comes from the active flag and the count of responses already given. For
        // example, "Yes" with 0 responses shows only the take button labelled "Start", and any
        // response count above 0 shows only the result button, whatever the flag.
        String is_active= list.get(position).getSurvey().getIs_active();
        int length = list.get(position).getSurveyResponse().size();

        if(is_active.equals("Yes")){
            if(length==0){
                holder.ly_test.setBackground(context.getResources().getDrawable(R.drawable.round_corner_warning));
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
                holder.txt_test.setText("Start");
            }else{
                holder.ly_test.setVisibility(View.GONE);
                holder.ly_result.setBackground(context.getResources().getDrawable(R.drawable.round_corner_forest_green));
                holder.ly_result.setVisibility(View.VISIBLE);
            }
        }
        // "No" with no responses shows a take button labelled "Not Active" and marks it not
        // clickable. A flag other than "Yes" or "No" matches neither branch, so visibility, text
        // and background stay as inflated or as the recycled row left them.
        if(is_active.equals("No")){
            if(length==0){
                holder.ly_test.setBackground(context.getResources().getDrawable(R.drawable.round_corner_primary));
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
                holder.txt_test.setText("Not Active");
                holder.ly_test.setClickable(false);
            }else{
                holder.ly_test.setVisibility(View.GONE);
                holder.ly_result.setBackground(context.getResources().getDrawable(R.drawable.round_corner_forest_green));
                holder.ly_result.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's title, the take and result layouts and their labels. txt_result is looked
     * up but never written by this adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_test, txt_result,title;
        LinearLayout ly_test, ly_result;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
             txt_test = itemView.findViewById(R.id.txt_test);
            txt_result = itemView.findViewById(R.id.txt_result);
            title = itemView.findViewById(R.id.title);
            ly_test = itemView.findViewById(R.id.ly_test);
            ly_result = itemView.findViewById(R.id.ly_result);

        }

    }
}
