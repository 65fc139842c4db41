/*
 * Renders survey questions where only the row at the static listNextPos is shown and every other
 * row collapses, so the list presents one question at a time. A choice question fills up to four
 * radio options, each carrying its choice id in its hint, and any other type shows a text box. The
 * current answer goes into the static responce_que: a checked choice id or the typed text. Binding
 * also writes the question's survey id and question id into static fields. These statics are
 * shared by every instance, so they hold values from the last bind in any instance.
 */
package com.melnolio.adapter.survey;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyQuestionAdapter extends RecyclerView.Adapter<SurveyQuestionAdapter.RadioViewHolder>{

    Context context;
    /**
     * Starts at -1 and is overwritten with the list size on every bind.
     */
    public static int listPos = -1;
    /**
     * Holds the latest answer from the visible row: the hint (choice id) of the checked option, or
     * the full text typed so far.
     */
    public static String responce_que="";
    /**
     * Keyed by question id, with a chosen choice id as value. It is only read here, to pre-check a
     * matching option.
     */
    public Map<String, String> responseMap = new HashMap<String, String>();

    ArrayList<SurveyQuestion> list;
    int next;
    /**
     * Index of the single row that is shown. As an unset static int it starts at 0, so the first
     * question is visible until something changes it.
     */
    public static int listNextPos;
    public static String survey_id;
    public static String survey_question_id;

    public SurveyQuestionAdapter(Context context, ArrayList<SurveyQuestion> list, int next) {
        this.context = context;
        this.list = list;
        this.next = next;
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_survey_radio_question,parent,false);
        return new RadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, final int position) {

        SurveyQuestion question = list.get(position);
        List<SurveyQuestionChoice> choiceList = question.getSurveyQuestionChoice();
        // Written for every bound row before the visibility check, hidden rows included, so these
        // statics hold the ids of the most recently bound row, which need not be the visible one.
        survey_id = question.getSurveyId();
        survey_question_id=question.getId();
        String qstnNo = String.valueOf(position + 1);
        listPos=list.size();
        Log.e("listPos", "onBindViewHolder: "+list.size() );
        // Both answer areas are hidden first, so a recycled holder shows only the area that this
        // question's type needs.
        holder.radioLayout.setVisibility(View.GONE);
        holder.subjectiveLayout.setVisibility(View.GONE);
        // For example, with listNextPos 2 and five questions, only the third row is shown, as
        // "Ques 3:  <title>", and the other four collapse.
        if (listNextPos == position) {
            holder.ly_main.setVisibility(View.VISIBLE);
            holder.title.setText("Ques " + qstnNo + ":  " + list.get(position).getTitle());
            if ("Radio".equals(list.get(position).getType()) || "Checkbox".equals(list.get(position).getType())) {
                holder.radioLayout.setVisibility(View.VISIBLE);
                // A recycled holder's check, titles and choice ids are cleared first, so options
                // this question lacks stay empty as in a new holder.
                holder.radioGroup.clearCheck();
                for (RadioButton option : new RadioButton[]{holder.optionOne, holder.optionTwo, holder.optionThree, holder.optionFour}) {
                    option.setText("");
                    option.setHint(null);
                }
                // Each option's hint carries the choice id, read back when it is checked
                for (int i=0; i < choiceList.size(); i++) {
                    if (i == 0) {
                        holder.optionOne.setText(choiceList.get(i).getTitle());
                        holder.optionOne.setHint(choiceList.get(i).getId());
                            if(responseMap.get(survey_question_id)!=null){
                            if( choiceList.get(i).getId().equals(responseMap.get(survey_question_id))){
                                holder.optionOne.setChecked(true);
                            }
                            }

                    }
                    if (i == 1) {
                        holder.optionTwo.setText(choiceList.get(i).getTitle());
                        holder.optionTwo.setHint(choiceList.get(i).getId());
                        if(responseMap.get(survey_question_id)!=null){
                            if( choiceList.get(i).getId().equals(responseMap.get(survey_question_id))){
                                holder.optionTwo.setChecked(true);
                            }
                        }
                    }
                    if (i == 2) {
                        holder.optionThree.setText(choiceList.get(i).getTitle());
                        holder.optionThree.setHint(choiceList.get(i).getId());
                        if(responseMap.get(survey_question_id)!=null){
                            if( choiceList.get(i).getId().equals(responseMap.get(survey_question_id))){
                                holder.optionThree.setChecked(true);
                            }
                        }
                    }
                    if (i == 3) {
                        holder.optionFour.setText(choiceList.get(i).getTitle());
                        holder.optionFour.setHint(choiceList.get(i).getId());
                        if(responseMap.get(survey_question_id)!=null){
                            if( choiceList.get(i).getId().equals(responseMap.get(survey_question_id))){
                                holder.optionFour.setChecked(true);
                            }
                        }
                    }
                }


                // The listener is replaced on each bind. clearCheck reports -1, which the guard
                // ignores, so only a real check writes an answer.
                holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = group.findViewById(checkedId);
                        if (radioButton == null || checkedId <= -1) return;
                        try {
                            // The hint holds the choice id set above, so the stored answer is that
                            // id, not the visible title.
                            responce_que = radioButton.getHint().toString();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                holder.subjectiveLayout.setVisibility(View.VISIBLE);
                holder.answer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable t) {
                        // Each edit overwrites the answer with the whole current text, not just
                        // the change.
                        responce_que =t.toString();
                    }
                });
            }
        } else {
            // Collapsing ly_main removes the row from view while keeping its position in the list.
            holder.ly_main.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class RadioViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ly_main;
        RadioButton optionOne, optionTwo, optionThree, optionFour;
        private RadioGroup radioGroup;
        TextView title;
        EditText answer;
        LinearLayout radioLayout;
        LinearLayout subjectiveLayout;
        public RadioViewHolder(@NonNull View itemView) {
            super(itemView);
            optionOne = itemView.findViewById(R.id.optionOne);
            optionTwo = itemView.findViewById(R.id.optionTwo);
            optionThree = itemView.findViewById(R.id.optionThree);
            optionFour = itemView.findViewById(R.id.optionFour);
            ly_main = itemView.findViewById(R.id.ly_main);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            // Clearing at creation means a new holder starts with no option checked.
            radioGroup.clearCheck();
            title = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
            radioLayout = itemView.findViewById(R.id.radio_layout);
            subjectiveLayout = itemView.findViewById(R.id.subjective_layout);


        }
    }
}
