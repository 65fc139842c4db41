/*
 * Shows one subjective survey question and keeps the text the user types as the answer.
 * newInstance packs the question's position, any earlier answer and the question into arguments.
 * onCreateView unpacks them, renders the title in a MathView, and pre-fills the answer box. A
 * watcher copies every edit into the public response field, so the host can read the current
 * answer at any time.
 */
package com.melnolio.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.melnolio.R;
import com.melnolio.model.f.SurveyQuestion;

import io.github.kexanie.library.MathView;

public class SubjectiveQuestionFragment extends Fragment
{
    MathView title;
    EditText answer;

    /**
     * Set from the "list" argument in onCreateView, not in newInstance.
     */
    public SurveyQuestion surveyQuestion;
    /**
     * Holds the current answer text. It starts as the earlier answer passed in, and changes after
     * each edit.
     */
    public String response="";
    /**
     * Zero-based, so it is displayed as position + 1.
     */
    int position=0;

    public static SubjectiveQuestionFragment newInstance(int position, String selectedOptions,SurveyQuestion question)
    {
        SubjectiveQuestionFragment subjectiveQuestionFragment =new SubjectiveQuestionFragment();

        Bundle bundle=new Bundle();
        bundle.putInt("position",position);
        bundle.putString("response",selectedOptions);
        bundle.putSerializable("list",question);
        subjectiveQuestionFragment .setArguments(bundle);

        return subjectiveQuestionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_survey_subjective_question, container, false);

        if(getArguments()!=null) {
            position = getArguments().getInt("position");
            response = getArguments().getString("response");
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable("list");
        }

        answer=view.findViewById(R.id.answer);
        title=view.findViewById(R.id.question);

        // A style block declaring the "Kruti" font from the app's assets comes first, so the
        // question's HTML can use that font family.
        String text = "<style>@font-face {\n" +
                "  font-family: \"Kruti\";\n" +
                "  src: url(file:///android_asset/Kruti_Dev_010.ttf) format(\"truetype\");\n" +
                "}</style>"+surveyQuestion.getTitle();

        // Position 0 displays as "Ques 1 :" followed by the styled title.
        title.setText("Ques "+(position+1) +" :  "+ text);

        answer.setText(response);

        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps response equal to the box's full text after every change, so no submit
                // step is needed to read it.
                response=s.toString();
            }
        });

        return view;
    }
}
