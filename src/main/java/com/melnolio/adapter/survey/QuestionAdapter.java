/*
 * Supplies one page fragment per survey question for a pager, choosing the fragment kind from the
 * question's type and handing it any earlier response stored under that question's id.
 */
package com.melnolio.adapter.survey;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melnolio.fragment.RadioQuestionFragment;
import com.melnolio.fragment.SubjectiveQuestionFragment;
import com.melnolio.model.f.SurveyQuestion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAdapter extends FragmentPagerAdapter {
    List<SurveyQuestion> list;
    Map<String, String> responseMap = new HashMap<String, String>();

    public QuestionAdapter(FragmentManager fm, List<SurveyQuestion> list, Map<String, String> responseMap) {
        super(fm);
        // The caller's map replaces the field's initial empty map, so lookups in getItem read the
        // caller's map rather than a private one.
        this.responseMap =responseMap;

        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("-----position-----",""+position);
        Log.d("-----ques id-----",list.get(position).getId());
        // "Radio" and "Checkbox" questions get the choice fragment, and every other type falls
        // through to the free-text fragment. The map lookup gives null when the question has no
        // stored response.
        if (list.get(position).getType().equals("Radio") || list.get(position).getType().equals("Checkbox")) {
            return RadioQuestionFragment.newInstance(position,responseMap.get(list.get(position).getId()),list.get(position));
        }
        return SubjectiveQuestionFragment.newInstance(position,responseMap.get(list.get(position).getId()),list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
