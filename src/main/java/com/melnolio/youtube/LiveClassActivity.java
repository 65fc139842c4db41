package com.melnolio.youtube;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.R;
import com.melnolio.model.GeneralResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays a live class's YouTube video (extra "videoId") in YouTube's embedded player. A student's
 * opening is reported for the class (extra "id"), so staff can see who watched. When the class
 * has an end time ("endTime", yyyy-MM-dd HH:mm:ss) still ahead, the player closes at that time.
 */
public class LiveClassActivity extends AppCompatActivity {

    WebView webView;
    Handler handler = new Handler();
    Runnable endClass = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(LiveClassActivity.this, getResources().getString(R.string.class_ended), Toast.LENGTH_LONG).show();
            finish();
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        String videoId = getIntent().getStringExtra("videoId");
        if (videoId == null || videoId.trim().isEmpty()) {
            Toast.makeText(this, "Invalid Video", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.youtube.com/embed/" + videoId.trim() + "?autoplay=1&rel=0");

        String endTime = getIntent().getStringExtra("endTime");
        if (endTime != null) {
            try {
                Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);
                long left = end.getTime() - System.currentTimeMillis();
                if (left > 0) handler.postDelayed(endClass, left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        markViewed();
    }

    /** Tells the server that this student has joined the class; staff read it in ShowVideoUser. */
    private void markViewed() {
        AppPreferences prefs = AppPreferences.getPrefs(this);
        // The id may come as a String or a number, depending on the list's model.
        Object id = getIntent().getExtras().get("id");
        if (id == null || !prefs.getStringValue("user_type").equals("3")) return;
        APIClient.getClient().create(SCHInterface.class).addVideoUser(prefs.getStringValue("school_id"), String.valueOf(id),
                prefs.getStringValue("user_id")).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(endClass);
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
