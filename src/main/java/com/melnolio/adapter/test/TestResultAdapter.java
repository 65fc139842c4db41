/*
 * Lists each question of a taken test with its number, its title rendered as HTML in a MathView,
 * and a verdict. The verdict compares the stored response with the correct answer. An empty
 * response shows only the not-attempted label, an equal one only the correct-answer line, and any
 * other both the correct and the given answer.
 */
package com.melnolio.adapter.test;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.surveyresult.SurveyQuestion;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.MyViewHolder> {

    ArrayList<SurveyQuestion> list;
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_right, txt_rong, txt_notattempt, txt_num;
         MathView txt_question;

        public MyViewHolder(View view) {
            super(view);
            txt_num = view.findViewById(R.id.txt_num);
            txt_question = view.findViewById(R.id.txt_question);
            txt_right = view.findViewById(R.id.txt_right);
            txt_rong = view.findViewById(R.id.txt_rong);
            txt_notattempt = view.findViewById(R.id.txt_notatmpt);

        }
    }

    public TestResultAdapter(Context context, ArrayList<SurveyQuestion> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_test_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.e("rrrrrrrrrr", "onBindViewHolder: "+list.get(position).getResponse() );

        String pos = String.valueOf(position + 1);
        holder.txt_num.setText("Ques "+pos);
        // .. for question show [html]...
        String style = "<style>" + "@font-face {\n" +
                "  font-family: \"Kruti\";\n" +
                "  src: url(file:///android_asset/Kruti_Dev_010.ttf) format(\"truetype\");\n" +
                "}" + "</style>";
        // The style block defines a Kruti font face from the bundled asset file, so the title
        // markup can use that family.
        String htmlString = style + list.get(position).getTitle();
        // The label goes before the style block, so the markup starts with "Ques n: ", then the
        // style, then the title.
        holder.txt_question.setText("Ques "+pos+": "+htmlString);

        // Tests the response's string form, so a response that prints as empty counts as not
        // attempted.
        if (TextUtils.isEmpty(list.get(position).getResponse().toString())) {
            // Every branch sets all three labels' visibility, so a recycled holder never keeps an
            // earlier question's verdict.
            holder.txt_notattempt.setVisibility(View.VISIBLE);
            holder.txt_right.setVisibility(View.GONE);
            holder.txt_rong.setVisibility(View.GONE);
        } else if (list.get(position).getCorrectAnswer().equals(list.get(position).getResponse())) {
            holder.txt_right.setVisibility(View.VISIBLE);
            holder.txt_rong.setVisibility(View.GONE);
            holder.txt_notattempt.setVisibility(View.GONE);
            holder.txt_right.setText("Correct Answer -" +list.get(position).getCorrectAnswer());

        } else {
            holder.txt_right.setVisibility(View.VISIBLE);
            holder.txt_rong.setVisibility(View.VISIBLE);
            holder.txt_notattempt.setVisibility(View.GONE);
            holder.txt_right.setText("Correct Answer is -"+list.get(position).getCorrectAnswer());
            holder.txt_rong.setText("Your Answer -"+list.get(position).getResponse().toString());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
