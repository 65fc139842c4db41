/*
 * Lists school prayers, one per row, each rendered as HTML in its own WebView.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STPrayer;

import java.util.ArrayList;

public class STSchoolPrayerAdapter extends RecyclerView.Adapter<STSchoolPrayerAdapter.PrayerViewHolder> {

    Context context;
    ArrayList<STPrayer.Datum> prayerList;

    public STSchoolPrayerAdapter(Context context, ArrayList<STPrayer.Datum> prayerList) {
        this.context = context;
        this.prayerList = prayerList;
    }

    @Override
    public STSchoolPrayerAdapter.PrayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_st_school_prayer_list_row, parent, false);
        return new PrayerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PrayerViewHolder holder, final int position) {
        // Set on every bind, so the WebView shows the prayer markup without running any script in
        // it.
        holder.webView1.getSettings().setJavaScriptEnabled(false);
        // The prayer string is the page's HTML, read as UTF-8 with an empty base and history URL;
        // each bind replaces whatever page a reused WebView showed.
        holder.webView1.loadDataWithBaseURL("", prayerList.get(position).getPrayer(), "text/html", "UTF-8", "");
    }

    @Override
    public int getItemCount() {
        // One row per prayer; an empty list shows nothing.
        return prayerList.size();
    }

    class PrayerViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewPrayer;
        private WebView webView1;

        public PrayerViewHolder(View row) {
            super(row);
            webView1 = row.findViewById(R.id.webView1);
        }
    }
}
