/*
 * Filters a DownloadAdapter's list by a case-insensitive match on subject or title. Matches are
 * built on a background thread, then publishResults swaps the adapter's list for the result and
 * redraws it. A query always runs against the list given at construction, so matching never
 * narrows a list that was already filtered.
 */
package com.melnolio.adapter;

import android.util.Log;
import android.widget.Filter;

import com.melnolio.adapter.download.DownloadAdapter;
import com.melnolio.model.download.DownloadResponse;

import java.util.ArrayList;

public class DownloadFileFilter extends Filter {

    DownloadAdapter adapter;
    /**
     * downloadList stays the full list from the constructor. downloadListFilter starts as the same
     * reference and is replaced by a new list on each non-empty query.
     */
    ArrayList<DownloadResponse.Download> downloadList, downloadListFilter;

    public DownloadFileFilter(ArrayList<DownloadResponse.Download> downloadList, DownloadAdapter adapter) {
        this.downloadList = downloadList;
        this.downloadListFilter = downloadList;
        this.adapter = adapter;
    }

    /*Filtering code*/
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Reads constraint.length() here and below, so a null constraint is not handled.
        Log.e("ContentValues", "performFiltering: " + constraint.length());
        FilterResults filterResults = new FilterResults();
        if (constraint.length() > 0) {
            Log.e("ContentValues", "performFiltering: " + constraint.toString());
            // The query is lowercased once here and again in each comparison below.
            constraint = constraint.toString().toLowerCase();
            Log.e("ContentValues", "performFiltering: " + downloadList.size());
            downloadListFilter = new ArrayList<>();
            int listSize = downloadList.size();

            for (int i = 0; i < listSize; i++) {
                DownloadResponse.Download downloadData = downloadList.get(i);
                String subject = downloadData.getSubject();
                String title = downloadData.getTitle();
                // A missing subject counts as empty, so such an entry can still match on its
                // title. Title has no such guard.
                if (subject == null)
                    subject = "";
                // For example, the query "Math" becomes "math" and matches the title "Maths
                // worksheet" even when the subject is empty.
                if (subject.toLowerCase().contains(constraint.toString().toLowerCase()) || title.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    downloadListFilter.add(downloadData);
                }
            }
            filterResults.count = downloadListFilter.size();
            filterResults.values = downloadListFilter;
        } else if (constraint.length() == 0) {
            filterResults.count = downloadList.size();
            filterResults.values = downloadList;
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Filter runs this on the UI thread. The adapter's list is replaced by reference, and the
        // cast holds because both branches above store an ArrayList.
        adapter.downloadList = (ArrayList<DownloadResponse.Download>) results.values;
        adapter.notifyDataSetChanged();
    }

}
