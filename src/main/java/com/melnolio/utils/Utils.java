package com.melnolio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melnolio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Utils {

    /** True when a network is connected; otherwise, if showToast, says so to the user. */
    public static boolean isNetworkConnected(Context context, boolean showToast) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /** A non-cancelable "please wait" dialog; the caller shows and dismisses it. */
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        return dialog;
    }

    private static Dialog getDialog(Activity activity, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** The agreement to accept after login: webView1, btnAccept, btnDecline. */
    public static Dialog getAgreementDialog(Activity activity) {
        return getDialog(activity, R.layout.dialog_agreement, false);
    }

    /** One of the login screen's info pages: textPage (title), webView, textCancel. */
    public static Dialog getAppMenuDialog(Activity activity) {
        return getDialog(activity, R.layout.dialog_app_menu, true);
    }

    /** Adds or edits a calendar event or holiday. */
    public static Dialog getEvent(Activity activity) {
        return getDialog(activity, R.layout.dialog_event, true);
    }

    /** Edits one profile value: textUser, edtUpdate, textCancel, textSave. */
    public static Dialog getProfileEdit(Activity activity) {
        return getDialog(activity, R.layout.dialog_profile_edit, true);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** "holiday" gives "Holiday"; the rest of the text is kept as it is. */
    public static String getFirstLatterCapital(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Scales the picked image down to fit 816x612, saves it as a JPEG in the cache and returns
     * its file path ("" when the image cannot be read).
     */
    public static String compressImage(Context context, String imageUri) {
        final int maxWidth = 816, maxHeight = 612;
        try {
            Uri uri = Uri.parse(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return "";
            }
            float ratio = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            if (ratio < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                        Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            }
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File images = new File(dir, "Images");
            images.mkdirs();
            File file = new File(images, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The image as Base64 JPEG text for upload (null for no image). */
    public static String encodeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The file path behind a content Uri (its DATA column); a file Uri or a plain path gives its path. */
    public static String getRealPathFromURI(Context context, String contentURI) {
        Uri uri = Uri.parse(contentURI);
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
