/*
 * Lists circulars. Each row shows its date converted from yyyy-MM-dd to dd-MM-yyyy, and renders
 * its HTML description in a WebView.
 */
package com.melnolio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.utils.PTBasicTextInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CircularAdapter extends RecyclerView.Adapter<CircularAdapter.CicularHolder> {

    /**
     * The list is held by reference; the adapter never changes it.
     */
    List<PTBasicTextInfo.Description> descriptionList;

    public CircularAdapter(List<PTBasicTextInfo.Description> descriptionList) {
        this.descriptionList = descriptionList;
    }

    @NonNull
    @Override
    public CicularHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CicularHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pt_circular_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CicularHolder holder, int position) {
        // If the date cannot be parsed, this stays empty and the row reads just "Date: ".
        String reformattedStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String d = descriptionList.get(position).getDate();
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            // Parses the stored year-month-day form so that sdf can print it with day and year
            // swapped.
            Date date = simpleDateFormat1.parse(d);
            reformattedStr = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.textInfo.setText("Date: " + reformattedStr);
        // The description is loaded as HTML text in UTF-8, with an empty base URL and history URL.
        holder.webView.loadDataWithBaseURL("", descriptionList.get(position).getDescription(), "text/html", "UTF-8", "");
    }

    @Override
    public int getItemCount() {
        return descriptionList.size();
    }

    class CicularHolder extends RecyclerView.ViewHolder {
        TextView textInfo;
        WebView webView;

        public CicularHolder(@NonNull View itemView) {
            super(itemView);
            textInfo = itemView.findViewById(R.id.textInfo);
            webView = itemView.findViewById(R.id.webView);
            // JavaScript is turned on once per holder, so every description later shown in this
            // WebView can run scripts.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }
}
