/*
 * Shows a list of Query messages in a RecyclerView, using the user layout for messages whose
 * idSender equals the senderId passed in and the friend layout for all others. A message with a
 * file shows either an image loaded with Glide or the file's name. Tapping it opens the copy
 * already in the public Downloads folder, or starts a DownloadManager download into that folder
 * when the copy is missing. downloadFiles polls that download on a worker thread and drives one
 * shared ProgressDialog, and hasFile, openFile and downloadFiles all derive the local name with
 * URLUtil.guessFileName, so they agree on one path.
 */
package com.melnolio.adapter.remark;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melnolio.R;
import com.melnolio.model.Query;
import com.melnolio.utils.AndroidUtilities;

import java.io.File;
import java.util.ArrayList;

public class PTQueryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, so the adapter always reads the caller's current
     * contents.
     */
    Context context;
    ArrayList<Query> list;
    /**
     * Compared with each Query's idSender to pick the view type; the empty default is replaced in
     * the constructor.
     */
    String senderId = "";

    /**
     * Builds the ProgressDialog once and every download reuses it; its maximum of 100 lets the
     * percentage computed in downloadFiles map straight onto the bar.
     */
    public PTQueryListAdapter(Context context, ArrayList<Query> list, String senderId) {
        this.context = context;
        this.list = list;
        this.senderId = senderId;
        progressDoalog = new ProgressDialog(context);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Downloading....");
        progressDoalog.setTitle("Please wait...");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * Returns 0 for the viewer's own messages and 1 for everyone else's; onCreateViewHolder and
     * onBindViewHolder both rely on these two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).idSender.equals(senderId)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * View type 0 gets a SelfViewHolder on the user layout, and any other value gets an
     * OtherViewHolder on the friend layout, which adds a sender name.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SelfViewHolder(LayoutInflater.from(context).inflate(R.layout.rc_item_message_user, parent, false));
        } else {
            return new OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.rc_item_message_friend, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branching on getItemViewType keeps the cast in step with the holder that
        // onCreateViewHolder made for the same type.
        if (getItemViewType(position) == 0) {
            SelfViewHolder selfHolder = (SelfViewHolder) holder;
            selfHolder.remark.setText(list.get(position).text);
            selfHolder.remarkDate.setText(list.get(position).timestamp);
            // A non-null file replaces the text bubble with the file area. The else branch
            // restores the text and clears the listener, because a recycled holder may still carry
            // a file row's views and click handler.
            if (list.get(position).file != null) {
                String file = list.get(position).file;
                selfHolder.remark.setVisibility(View.GONE);
                selfHolder.fileView.setVisibility(View.VISIBLE);
                // The extension runs from the last '.' up to the last '?', so "name.jpg?x=1" gives
                // ".jpg"; the file string needs both characters, with the '.' before the '?'.
                final String ext = file.substring(file.lastIndexOf("."), file.lastIndexOf("?"));
                // Image extensions are shown inline with Glide, and any other extension shows the
                // name guessed from the URL instead.
                if (ext.matches(".png|.jpg|.jpeg")) {
                    Glide.with(context).load(file).into(selfHolder.image);
                    selfHolder.image.setVisibility(View.VISIBLE);
                    selfHolder.files_view.setVisibility(View.GONE);
                } else {
                    selfHolder.image.setVisibility(View.GONE);
                    selfHolder.file_name.setText(URLUtil.guessFileName(file, null, null));
                    selfHolder.files_view.setVisibility(View.VISIBLE);
                }
                // The first tap downloads the file, and a later tap opens it once the copy exists
                // in Downloads.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasFile(file)) {
                            openFile(file);
                        } else {
                            downloadFiles(file);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
                selfHolder.remark.setVisibility(View.VISIBLE);
                selfHolder.fileView.setVisibility(View.GONE);
                selfHolder.files_view.setVisibility(View.GONE);
            }
        } else {
            // Same flow as the own-message branch, with the sender's name added on top.
            OtherViewHolder otherHolder = (OtherViewHolder) holder;
            otherHolder.name.setText(list.get(position).senderName);
            otherHolder.remark.setText(list.get(position).text);
            otherHolder.remarkDate.setText(list.get(position).timestamp);
            if (list.get(position).file != null) {
                String file = list.get(position).file;
                otherHolder.remark.setVisibility(View.GONE);
                otherHolder.fileView.setVisibility(View.VISIBLE);
                final String ext = file.substring(file.lastIndexOf("."), file.lastIndexOf("?"));
                if (ext.matches(".png|.jpg|.jpeg")) {
                    Glide.with(context).load(file).into(otherHolder.image);
                    otherHolder.image.setVisibility(View.VISIBLE);
                    otherHolder.files_view.setVisibility(View.GONE);
                } else {
                    otherHolder.image.setVisibility(View.GONE);
                    otherHolder.file_name.setText(URLUtil.guessFileName(file, null, null));
                    otherHolder.files_view.setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasFile(file)) {
                            openFile(file);
                        } else {
                            downloadFiles(file);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
                otherHolder.remark.setVisibility(View.VISIBLE);
                otherHolder.fileView.setVisibility(View.GONE);
                otherHolder.files_view.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks in the public Downloads folder under the same guessed name that downloadFiles gives
     * its request, so a finished download is found; a null URL yields false.
     */
    private boolean hasFile(String currentUrl) {
        boolean fileStatus = false;
        if (currentUrl != null) {
            String fileName = URLUtil.guessFileName(currentUrl, null, null);
            String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
            if (new File(file).exists()) {
                fileStatus = true;
            }
        }
        return fileStatus;
    }

    /**
     * Wraps the Downloads copy in a FileProvider content URI and sends an ACTION_VIEW intent with
     * read permission granted, typed from the URL's extension. If no app can handle it, the
     * exception is caught and nothing opens.
     */
    private void openFile(String url) {
        File downloadedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + URLUtil.guessFileName(url, null, null));
        Uri mediaUri = FileProvider.getUriForFile(
                context,
                "com.stepbystepschool",
                downloadedFile);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setDataAndType(mediaUri, getMimeType(url))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Takes the extension from the URL and asks MimeTypeMap for its type, returning null when the
     * extension has no known type; for example, "report.pdf" yields "application/pdf".
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Created in the constructor and shared by all downloads, so downloads that overlap would both
     * drive this one dialog.
     */
    private ProgressDialog progressDoalog;
    /**
     * Overwritten by each downloadFiles call; onNotificationClick opens whichever URL was stored
     * last.
     */
    String currentUrl = "";
    String fileName;
    String mimeType;

    /**
     * Saves the URL with its derived name and type, and shows the dialog at 0. It then enqueues a
     * request that saves into public Downloads under that name, over Wi-Fi or mobile data but not
     * while roaming, and starts a thread that polls the download by its id.
     */
    private void downloadFiles(String currentUrl) {
        this.currentUrl = currentUrl;
        progressDoalog.setProgress(0);
        // The message is reset because the last download's end left its status text here.
        progressDoalog.setMessage("Downloading....");
        progressDoalog.show();
        fileName = URLUtil.guessFileName(currentUrl, null, null);
        mimeType = getMimeType(currentUrl);
        Uri uri = Uri.parse(currentUrl);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName);
        request.setDescription("Downloading " + fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setMimeType(mimeType);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id returned by enqueue is the only link between this request and the polling thread.
        final long downloadId = downloadManager.enqueue(request);
        // The thread loops with no pause, querying DownloadManager on each pass, and it hands
        // every dialog change to AndroidUtilities.runOnUIThread rather than making it on this
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isDownloadFinished = false;
                // The loop exits once the status is STATUS_SUCCESSFUL or STATUS_FAILED, or the
                // download is gone.
                while (!isDownloadFinished) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    // Filtering by the enqueue id gives at most one row, and moveToFirst selects
                    // it. A download that was removed or cancelled has no row left.
                    q.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(q);
                    // With no row there is no status to show, so the dialog is dismissed and the
                    // loop left.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDoalog.dismiss();
                            }
                        });
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Paused, pending and running statuses keep the loop going.
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                        isDownloadFinished = true;
                        // This runs only on success or failure, so the message is one of those
                        // two texts.
                        final String status = statusMessage(cursor);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDoalog.setMessage(status);
                                progressDoalog.dismiss();
                            }
                        });
                    }
                    // The cursor is closed only after the three columns and the status text have
                    // been read. The percentage below then comes from those locals and is computed
                    // in long so that large byte counts don't overflow; for example, 512 of 2048
                    // bytes gives 25.
                    cursor.close();
                    // Total size is unknown until the download has started
                    final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                    // Every pass that finds the row posts a progress update, including the pass that
                    // ends the loop.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDoalog.setProgress(dl_progress);
                        }
                    });
                }
            }
        }).start();
    }

    //Find the message accordingly the file downloading...
    private String statusMessage(Cursor c) {
        // Maps the cursor's current status to display text; the default branch covers any status
        // value outside the five listed.
        String msg = "";
        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;
            default:
                msg = "Download is nowhere in sight";
                break;
        }
        return (msg);
    }

    //Offers to open the last downloaded file
    BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
        // Builds a dialog on the adapter's context rather than on ctxt. Its Open button calls
        // openFile with currentUrl, the URL most recently passed to downloadFiles, and DISMISS
        // only closes it.
        public void onReceive(Context ctxt, Intent intent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Downloaded");
            builder.setMessage("Downloading completed...");
            builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    openFile(currentUrl);
                }
            });
            builder.setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    /**
     * Holder for others' messages; unlike SelfViewHolder it also binds the sender name, and it
     * looks up a different text view id.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView remark, remarkDate, name, file_name;
        View fileView, files_view;
        ImageView image;

        public OtherViewHolder(View itemView) {
            super(itemView);
            files_view = itemView.findViewById(R.id.files_view);
            file_name = itemView.findViewById(R.id.file_name);
            image = itemView.findViewById(R.id.image);
            fileView = itemView.findViewById(R.id.fileView);
            remark = itemView.findViewById(R.id.textContentFriend);
            remarkDate = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Holder for the viewer's own messages, with the same file views as OtherViewHolder.
     */
    public class SelfViewHolder extends RecyclerView.ViewHolder {
        TextView remark, remarkDate, file_name;
        View fileView, files_view;
        ImageView image;

        public SelfViewHolder(View itemView) {
            super(itemView);
            files_view = itemView.findViewById(R.id.files_view);
            file_name = itemView.findViewById(R.id.file_name);
            image = itemView.findViewById(R.id.image);
            fileView = itemView.findViewById(R.id.fileView);
            remark = itemView.findViewById(R.id.textContentUser);
            remarkDate = itemView.findViewById(R.id.time);
        }
    }
}
