/*
 * Holds fullList, the caller's list, and downloadList, the rows shown; both start as the same
 * object. getFilter lazily builds one DownloadFileFilter over fullList, which replaces
 * downloadList with each search result. A row tap hands the item's file URL to downloadFile. That
 * method enqueues a DownloadManager request into the public Downloads folder under a name guessed
 * from the URL. When the context is a DownloadListActivity, it also records the returned id and
 * the file name there.
 */
package com.melnolio.adapter.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.adapter.DownloadFileFilter;
import com.melnolio.model.download.DownloadResponse;

import java.util.ArrayList;

/**
 * The class's study files: title, subject and date, with a PDF or video mark. Tapping a row
 * downloads the file into the public Downloads folder with DownloadManager. The search box
 * filters through getFilter, which swaps downloadList for the matching part of the full list.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> implements Filterable {

    Context context;
    /** The host's list (already filtered by file type); searches start from it. */
    ArrayList<DownloadResponse.Download> fullList;
    /** The rows shown; DownloadFileFilter replaces it with each search result. */
    public ArrayList<DownloadResponse.Download> downloadList;
    DownloadFileFilter filter;

    /**
     * Both fields point to the caller's list at first, so until a search runs the shown rows are
     * the full list.
     */
    public DownloadAdapter(Context context, ArrayList<DownloadResponse.Download> downloadList) {
        this.context = context;
        this.fullList = downloadList;
        this.downloadList = downloadList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_download_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Held final so the click listener downloads this row's item even after the holder is
        // reused.
        final DownloadResponse.Download download = downloadList.get(position);
        holder.textTitle.setText(download.getTitle());
        holder.textSubject.setText(download.getSubject());
        holder.textDate.setText(download.getDate());
        // Any file_type containing the character 1 counts as PDF: "1" and "10" both do. A null or
        // "2" type shows the video icon.
        boolean pdf = download.getFile_type() != null && download.getFile_type().contains("1");
        holder.imgType.setImageResource(pdf ? android.R.drawable.ic_menu_agenda : android.R.drawable.ic_media_play);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(download.getFile());
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }

    @Override
    public Filter getFilter() {
        // Built on first use and reused, always searching the fullList given at construction.
        if (filter == null)
            filter = new DownloadFileFilter(fullList, this);
        return filter;
    }

    private void downloadFile(String url) {
        // A null or empty URL only shows the no_file toast; nothing is enqueued.
        if (url == null || url.isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.no_file), Toast.LENGTH_SHORT).show();
            return;
        }
        // With no content disposition or MIME type given, the name comes from the URL, so
        // ".../notes/ch1.pdf" gives "ch1.pdf".
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDescription("Downloading " + fileName);
        // The extension read from the URL, such as "pdf", is mapped to a MIME type like
        // "application/pdf" for the request.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // DownloadManager returns an id that identifies this download in its later broadcasts and
        // queries.
        long downloadId = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Id and name are appended together so they share an index; from any other host the
        // download runs but is not recorded.
        if (context instanceof DownloadListActivity) {
            ((DownloadListActivity) context).downloadRefIds.add(downloadId);
            ((DownloadListActivity) context).downloadFileNames.add(fileName);
        }
        // The downloading string is formatted with the file name.
        Toast.makeText(context, context.getResources().getString(R.string.downloading, fileName), Toast.LENGTH_SHORT).show();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textTitle, textSubject, textDate;
        ImageView imgType;

        public Holder(@NonNull View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textSubject = itemView.findViewById(R.id.textSubject);
            textDate = itemView.findViewById(R.id.textDate);
            imgType = itemView.findViewById(R.id.imgType);
        }
    }
}
