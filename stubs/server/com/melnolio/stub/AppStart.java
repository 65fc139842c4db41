// The app's host here: starts the manifest's launcher activity in Robolectric against the running
// school server stand-in, and shows what is on screen (its texts, and a PNG where the machine can draw).
package com.melnolio.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melnolio.LoginActivity;
import com.melnolio.utils.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** What a device's merged manifest starts before the app: Firebase. */
    public static void startHost() {
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void start() throws Exception {
        APIClient.BASE_URL = System.getProperty("school.url", APIClient.BASE_URL);
        startHost();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A device's main looper runs posted tasks by itself, but Robolectric's paused looper runs
        // them only when idled, so this loop idles it a hundred times, sleeping between, to let
        // replies from other threads arrive.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen:");
        print(root);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            if (shown.isEmpty() && text.getHint() != null) shown = "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
