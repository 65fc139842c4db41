/*
 * Binds each entry of the LiveClass data into a row with title, subject, creation date and a
 * YouTube thumbnail. The user type is read once from AppPreferences in the constructor and decides
 * whether the show icon, which opens ShowVideoUser, is visible. Tapping a row that has a video
 * link takes the video id from the link. It then opens LiveClassActivity if the stored start time
 * has passed and shows a "not started" dialog otherwise. getResultData makes the same start check
 * with times taken from the YouTube Data API's liveStreamingDetails instead of the stored dates.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melnolio.R;
import com.melnolio.activity.ShowVideoUser;
import com.melnolio.model.DatumClass;
import com.melnolio.model.Item;
import com.melnolio.model.LiveClass;
import com.melnolio.model.VideoInfo;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.Constant;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.melnolio.youtube.LiveClassActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LiveClass liveClass;
    /**
     * Read once at construction, so a user type changed later in preferences is not seen by an
     * existing adapter.
     */
    private final String type;

    public LiveClassListAdapter(Context context, LiveClass liveClass) {
        this.context = context;
        this.liveClass = liveClass;
        AppPreferences appPreferences = new AppPreferences(context);
        type = appPreferences.getStringValue("user_type");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.live_class_list_item, parent, false);
        return new LiveClassListAdapter.Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder classHolder = (Holder) holder;
        // Rows index straight into liveClass.getData(); getItemCount uses the size of the same
        // list, so positions stay in range.
        DatumClass data = liveClass.getData().get(position);

        // The show icon appears only when the user type is not "3" and Constant.SHOW_USER equals
        // 72. It is set on every bind so that recycled rows do not keep an old visibility.
        if (!type.equals("3")) {
            if (Constant.SHOW_USER == 72) {
                classHolder.show.setVisibility(View.VISIBLE);
            } else {
                classHolder.show.setVisibility(View.GONE);
            }
        } else {
            classHolder.show.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even while the icon is hidden, and captures this
        // row's data, so the id sent is always that of the bound item.
        classHolder.show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ShowVideoUser.class).putExtra("id", data.getId()));
            }
        });

        classHolder.title.setText(data.getTitle());
        classHolder.subject.setText("Subject: " + data.getSubject());
        classHolder.date.setText("Created: " + data.getDate());
        String videoId = "";
        String videoLink = data.getVideo();
        // Rows whose video link is null get neither a thumbnail nor a tap handler: the else below
        // clears those a recycled row kept from another class.
        if (videoLink != null) {
            // For a watch link ending in v=abc123, splitting on = puts abc123 at index 1. For a
            // short youtu.be link, splitting on / yields the scheme, an empty string, the host and
            // then the id, so the id is at index 3.
            if (videoLink.contains("youtube")) {
                videoId = videoLink.split("=")[1];
            }
            if (videoLink.contains("youtu.be")) {
                videoId = videoLink.split("/")[3];
            }

            // Builds YouTube's default thumbnail URL from the id; Glide loads it into the row's
            // ImageView.
            String imgUrl = "https://img.youtube.com/vi/" + videoId + "/default.jpg";

            Glide.with(context).load(imgUrl).into(classHolder.thumbnail);

            // Copied into an effectively final local so the anonymous click listener can capture
            // it.
            String finalVid = videoId;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The stored start date is read as yyyy-MM-dd HH:mm:ss in the device's
                        // default time zone.
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String stime = data.getStart_date();
                        String etime = data.getEnd_date();
                        // With no start date, the class opens at once, with the end time passed
                        // through as an extra.
                        if (stime == null) {
                            context.startActivity(new Intent(context, LiveClassActivity.class).putExtra("id", data.getId()).putExtra("videoId", finalVid).putExtra("endTime", etime));
                        }
                        Date startTime = sd.parse(stime);
                        // Date.after is strict: for a start of 10:00:00, a tap at 09:59:30 or
                        // exactly 10:00:00 shows the dialog and a tap at 10:00:01 opens the class.
                        if (new Date().after(startTime)) {
                            context.startActivity(new Intent(context, LiveClassActivity.class).putExtra("id", data.getId()).putExtra("videoId", finalVid).putExtra("endTime", etime));
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            alertDialog.setTitle("Message");
                            alertDialog.setMessage("Class has not started yet!");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Glide.with(context).clear(classHolder.thumbnail);
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Asks the YouTube Data API videos endpoint for the live-streaming details of one id through
     * Retrofit, but only when Utils.isNetworkConnected reports a connection. The result is handled
     * on the callback.
     */
    private void getResultData(String finalVid) {
        if (Utils.isNetworkConnected(context, true)) {
            SCHInterface service = APIClient.getClient().create(SCHInterface.class);
            service.getVideoInfo("https://www.googleapis.com/youtube/v3/videos?key=YOUR_API_KEY&part=liveStreamingDetails&id=" + finalVid).enqueue(new Callback<VideoInfo>() {

                @Override
                public void onResponse(Call<VideoInfo> call, Response<VideoInfo> response) {
                    try {
                        // Only the first returned item is read. A missing body or an empty items
                        // list throws and is caught below.
                        if (response.body().getItems().get(0).getLiveStreamingDetails() != null) {

                            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            Item.LiveStreamingDetails liveStreamingDetails = response.body().getItems().get(0).getLiveStreamingDetails();
                            String sTime = liveStreamingDetails.getScheduledStartTime();
                            String endTime;

                            // The scheduled start is preferred and the actual start is the
                            // fallback; the end time passed on is always the actual end.
                            sTime = sTime != null ? sTime : liveStreamingDetails.getActualStartTime();
                            endTime = liveStreamingDetails.getActualEndTime();

                            // The UTC string is parsed, formatted back as local wall time and
                            // reparsed in the local zone. In a UTC+5:30 zone, T10:00:00Z becomes
                            // T15:30:00Z, which originalFormat reads back as the same instant.
                            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date parsed = sourceFormat.parse(sTime);
                            sourceFormat.setTimeZone(TimeZone.getDefault());
                            Date startTime = originalFormat.parse(sourceFormat.format(parsed));
                            // Same strict comparison as the row tap: the class opens only once the
                            // current time is after the start.
                            if (new Date().after(startTime)) {
                                context.startActivity(new Intent(context, LiveClassActivity.class).putExtra("videoId", finalVid).putExtra("endTime", endTime));
                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle("Message");
                                alertDialog.setMessage("Class has not started yet!");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        } else {
                            // A video with no live-streaming details is reported as invalid rather
                            // than opened.
                            Toast.makeText(context, "Invalid Video", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<VideoInfo> call, Throwable t) {
                    // Network or conversion failures show the shared api_error string.
                    Toast.makeText(context, context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return liveClass.getData().size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, show;
        public TextView title, subject, date;
        public Holder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.thumbnail);
            title = v.findViewById(R.id.title);
            subject = v.findViewById(R.id.subject);
            show = v.findViewById(R.id.show);
            date = v.findViewById(R.id.date);
        }
    }
}
