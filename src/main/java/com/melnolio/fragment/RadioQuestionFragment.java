/*
 * Shows one survey question with up to four choices as radio buttons and keeps the id of the
 * picked choice in the public response field, where the host can read it. newInstance packs the
 * position, an earlier answer and the question into the arguments. onCreateView reads them back,
 * renders the title through MathView, labels the buttons and re-checks the earlier answer. Each
 * button's hint stores its choice id, which the change listener copies into response.
 */
package com.melnolio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.melnolio.R;
import com.melnolio.model.f.SurveyQuestion;
import com.melnolio.model.f.SurveyQuestionChoice;

import io.github.kexanie.library.MathView;

import java.util.List;

public class RadioQuestionFragment extends Fragment {
    int position = 0;
    RadioButton  optionOne, optionTwo, optionThree, optionFour;
    MathView title;
    /**
     * Holds the id of the checked choice; it starts as the earlier answer from the arguments and
     * is null if none was passed.
     */
    public String response = "";
    RadioGroup radioGroup;
    public SurveyQuestion surveyQuestion;

    public static RadioQuestionFragment newInstance(int pos, String res, SurveyQuestion question) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putString("response", res);
        // The question is passed as a Serializable, so SurveyQuestion must implement that
        // interface.
        bundle.putSerializable("list", question);
        RadioQuestionFragment fragment = new RadioQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_survey_radio_question, container, false);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            response = getArguments().getString("response");
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable("list");
        }
        title = view.findViewById(R.id.question);
        // A CSS font-face rule is placed before the question text so the MathView's web content
        // can load the font file from the app assets.
        String math_text = "<style>@font-face {\n" +
                "  font-family: \"Kruti\";\n" +
                "  src: url(file:///android_asset/Kruti_Dev_010.ttf) format(\"truetype\");\n" +
                "}</style>" + surveyQuestion.getTitle();

        // Numbering is one-based, so position 0 is shown as "Ques 1".
        title.setText("Ques " + (position + 1) + " :  " + math_text);
        optionOne = view.findViewById(R.id.optionOne);
        optionTwo = view.findViewById(R.id.optionTwo);
        optionThree = view.findViewById(R.id.optionThree);
        optionFour = view.findViewById(R.id.optionFour);
        radioGroup = view.findViewById(R.id.radioGroup);
        // The check is cleared, and the setChecked calls below are made, before the listener is
        // attached, so none of them changes response.
        radioGroup.clearCheck();

        List<SurveyQuestionChoice> surveyQuestionChoice = surveyQuestion.getSurveyQuestionChoice();
        // Only the first four choices get a button; when there are fewer, the remaining buttons
        // keep their layout text.
        for (int i = 0; i < surveyQuestionChoice.size(); i++) {
            if (i == 0) {
                optionOne.setText(surveyQuestionChoice.get(i).getTitle());
                // The hint carries the choice id so the listener can read it back from the checked
                // button; if response is the third choice's id, only optionThree is checked.
                optionOne.setHint(surveyQuestionChoice.get(i).getId());
                if (response != null && surveyQuestionChoice.get(i).getId().equals(response)) {
                    optionOne.setChecked(true);
                }
            }
            if (i == 1) {
                optionTwo.setText(surveyQuestionChoice.get(i).getTitle());
                optionTwo.setHint(surveyQuestionChoice.get(i).getId());
                if (response != null && surveyQuestionChoice.get(i).getId().equals(response)) {
                    optionTwo.setChecked(true);
                }
            }
            if (i == 2) {
                optionThree.setText(surveyQuestionChoice.get(i).getTitle());
                optionThree.setHint(surveyQuestionChoice.get(i).getId());
                if (response != null && surveyQuestionChoice.get(i).getId().equals(response)) {
                    optionThree.setChecked(true);
                }
            }

            if (i == 3) {
                optionFour.setText(surveyQuestionChoice.get(i).getTitle());
                optionFour.setHint(surveyQuestionChoice.get(i).getId());
                if (response != null && surveyQuestionChoice.get(i).getId().equals(response)) {
                    optionFour.setChecked(true);
                }
            }

        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId); // this is the selected radio group's child
                // A cleared group reports -1, which leaves response unchanged.
                if (null != rb && checkedId > -1) {
                    try {
                        // A button that no choice labelled has no hint, so toString fails here and
                        // the catch keeps the previous response.
                        response = rb.getHint().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        return view;
    }
}
