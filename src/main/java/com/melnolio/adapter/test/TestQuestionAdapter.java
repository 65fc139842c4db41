/*
 * Shows one survey question at a time as up to four radio choices: every row is bound, but only
 * the row whose position equals the static listNextPos is visible, and the rest collapse. With
 * listNextPos defaulting to 0, the first question shows until it changes. Binding and selection
 * publish through static fields: listPos gets the question count, survey_id and survey_question_id
 * get ids of the bound question, and responce_que gets the id of the chosen option. That id is
 * read back from the checked button's hint.
 */
package com.melnolio.adapter.test;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.f.SurveyQuestion;
import com.melnolio.model.f.SurveyQuestionChoice;

import java.util.ArrayList;
import java.util.List;

public class TestQuestionAdapter extends RecyclerView.Adapter<TestQuestionAdapter.MyViewHolder> {

    ArrayList<SurveyQuestion> list;

    int next;
    Context context;
    /**
     * Static, so one value across adapter instances; each bind overwrites it with the bound
     * question's survey id, visible or not.
     */
    public static String survey_id;
    public static String survey_question_id;
    public static int listPos = -1;
    /**
     * Keeps the last checked choice's id across binds and questions until another choice is
     * checked.
     */
    public static String responce_que= "";
    /**
     * Position of the one visible question.
     */
    public static int listNextPos;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton optionOne, optionTwo, optionThree, optionFour;
        TextView title;
        LinearLayout ly_main;
        private RadioGroup radioGroup;

        public MyViewHolder(View view) {
            super(view);
            optionOne = view.findViewById(R.id.optionOne);
            optionTwo = view.findViewById(R.id.optionTwo);
            optionThree = view.findViewById(R.id.optionThree);
            optionFour = view.findViewById(R.id.optionFour);
            ly_main=view.findViewById(R.id.ly_main);
            radioGroup = view.findViewById(R.id.radioGroup);
            // A new holder starts with no choice checked.
            radioGroup.clearCheck();
            title = view.findViewById(R.id.question);

        }
    }

    public TestQuestionAdapter(Context context, ArrayList<SurveyQuestion> list, int next) {
        this.context = context;
        this.list = list;
        this.next = next;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_survey_radio_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        List<SurveyQuestionChoice> surveyQuestionChoice = list.get(position).getSurveyQuestionChoice();
        survey_id = list.get(position).getSurveyId();

        String pos=String.valueOf(position+1);

        // Overwritten on every bind with the same size, e.g. 10 for a ten-question list.
        listPos=list.size();
        Log.e("listPos", "onBindViewHolder: "+list.size() );


        if (listNextPos==position)
        {
            holder.ly_main.setVisibility(View.VISIBLE);
            holder.title.setText("Ques "+pos+":  "+list.get(position).getTitle());
            // Only the first four choices reach a button; extra ones are dropped. A recycled
            // holder's check, titles and choice ids are cleared first, so with fewer than four the
            // remaining buttons stay empty as in a new holder.
            holder.radioGroup.clearCheck();
            for (RadioButton option : new RadioButton[]{holder.optionOne, holder.optionTwo, holder.optionThree, holder.optionFour}) {
                option.setText("");
                option.setHint(null);
            }
            for (int i = 0; i < surveyQuestionChoice.size(); i++) {
                // Overwritten per choice, so it ends with the last choice's question id; a
                // question with no choices leaves the earlier value.
                survey_question_id = surveyQuestionChoice.get(i).getSurveyQuestionId();

                // The choice id rides in the button's hint, where the listener reads it back.
                if (i == 0) {
                    holder.optionOne.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionOne.setHint(surveyQuestionChoice.get(i).getId());
                }
                if (i == 1) {
                    holder.optionTwo.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionTwo.setHint(surveyQuestionChoice.get(i).getId());
                }
                if (i == 2) {
                    holder.optionThree.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionThree.setHint(surveyQuestionChoice.get(i).getId());
                }
                if (i == 3) {
                    holder.optionFour.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionFour.setHint(surveyQuestionChoice.get(i).getId());
                }


            }



            // Replaces the listener left by an earlier bind. Clearing reports -1, which is
            // skipped, so responce_que changes only on a real choice.
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton checkedRadioButton = group.findViewById(checkedId);
                    if (checkedRadioButton != null) {
                        if (checkedId > -1) {
                            try {
                                // A button left without a choice has a null hint; toString then
                                // throws, which is caught, and responce_que keeps its prior value.
                                responce_que = checkedRadioButton.getHint().toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
            });
        }
        else
        {
            // Hidden rows keep their old choices and listener; they are filled again only when
            // bound as the visible question.
            holder.ly_main.setVisibility(View.GONE);
        }




    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
