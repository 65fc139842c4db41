/*
 * Shows the school's gallery as a three-column grid and lets the user pick a phone image, compress
 * it, encode it and upload it with a title. onCreate builds the grid before calling
 * getGalleryList, because the network callback notifies galleryAdapter. The loaded items are added
 * to the static galleryList, the same list handed to the adapter. Picking an image goes through
 * onClick and then onActivityResult, which fills encodedImage. uploadImage sends encodedImage and,
 * on success, adds the returned item to the grid and clears encodedImage and the two input fields.
 */
package com.melnolio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.PtGalleryAdapter;
import com.melnolio.model.PTGalleryList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTGalleryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts as the picker's content Uri, then is replaced by a Uri parsed from the compressed
     * file path.
     */
    private Uri imageUri;
    /**
     * Set to the most recently created activity in onCreate and returned by getInstance; it stays
     * null until the first onCreate runs.
     */
    public static PTGalleryActivity instance;
    public ProgressDialog dialog;

    /**
     * Static, so one list is shared by every instance and outlives the activity. getGalleryList
     * clears and refills it, and uploadImage appends to it.
     */
    public static ArrayList<PTGalleryList.Datum>  galleryList = new ArrayList<>();
    public static PTGalleryActivity getInstance() { return instance; }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_gallery);
        instance = PTGalleryActivity.this;
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.gallery));
        setRecyclerView();
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        findViewById(R.id.relUploadImage).setOnClickListener(this);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        getGalleryList();
    }

    /**
     * Reloads the grid from the server for the school id stored in preferences. When there is no
     * network it does nothing, so the current list stays as it is.
     */
    public void getGalleryList() {
        if (Utils.isNetworkConnected(PTGalleryActivity.this, true)) {
            // The list is cleared only after the network check passes and before the call is
            // queued, so the response always fills an empty list.
            galleryList.clear();
            dialog = Utils.getProgressDialog(PTGalleryActivity.this);
            dialog.show();
            String schoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
            APIClient.getClient().create(SCHInterface.class).getPTGetGalleryList(schoolId).enqueue(new Callback<PTGalleryList>() {
                @Override
                public void onResponse(Call<PTGalleryList> call, Response<PTGalleryList> response) {
                    // The dialog is dismissed before the try block, so it closes even when reading
                    // the body throws, for example when the body is null.
                    dialog.dismiss();
                    try {
                        // This local variable hides the static field of the same name, so the
                        // field is reached below as PTGalleryActivity.galleryList.
                        PTGalleryList galleryList = response.body();
                        if (galleryList.getStatus()) {
                            PTGalleryActivity.galleryList.addAll(galleryList.getData());
                            galleryAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(PTGalleryActivity.this, "" + galleryList.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<PTGalleryList> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTGalleryActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    RecyclerView recyclerGallery;
    public PtGalleryAdapter galleryAdapter;
    /**
     * Must run before getGalleryList, because both response callbacks call
     * galleryAdapter.notifyDataSetChanged and would hit a null adapter otherwise.
     */
    private void setRecyclerView() {
        recyclerGallery = findViewById(R.id.recyclerGallery);
        recyclerGallery.setHasFixedSize(true);
        recyclerGallery.setLayoutManager(new GridLayoutManager(this,3));
        galleryAdapter = new PtGalleryAdapter(this, galleryList);
        recyclerGallery.setAdapter(galleryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relUploadImage:
                // Opens the system picker limited to image MIME types; request code 102 must match
                // the check in onActivityResult.
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setType("image/*");
                startActivityForResult(gallery, 102);
                break;
        }
    }

    /**
     * Base64-style payload made by Utils.encodeImage from the last picked image. uploadImage
     * treats null or empty as "nothing selected".
     */
    private String encodedImage;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result from the picker started with code 102 that returned
        // data; cancelling leaves encodedImage unchanged.
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();

            // Utils.compressImage returns a file path, and that path, not the original Uri, is
            // decoded and encoded below.
            String path = Utils.compressImage(PTGalleryActivity.this, imageUri.toString());
            imageUri = Uri.parse(path);

            try {
                Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(new File(path))));
                encodedImage = Utils.encodeImage(photo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Only fills the read-only path field for display; the upload uses encodedImage, not
            // this text.
            String realPath = Utils.getRealPathFromURI(PTGalleryActivity.this, imageUri.toString());
            ((EditText) findViewById(R.id.edtImageUrl)).setText("" + realPath);
        }
    }

    /**
     * Looks up the MediaStore DATA column for a content Uri. It returns null when the query gives
     * no cursor or the cursor has no first row.
     */
    public String getRealPathFromURI(Uri contentUri, Activity activity) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst()) {
            return cursor.getString(column_index);
        } else
            return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity, and every item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View, the signature an android:onClick layout attribute needs. It sends the school
     * id, the encoded image and the title field text in one request.
     */
    public void uploadImage(View view) throws FileNotFoundException {
        if (encodedImage == null || encodedImage.isEmpty()) {
            Toast.makeText(PTGalleryActivity.this, "Please select image", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isNetworkConnected(PTGalleryActivity.this, true)) {
                dialog = Utils.getProgressDialog(PTGalleryActivity.this);
                dialog.show();
                String schoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
                APIClient.getClient().create(SCHInterface.class).uploadImage(schoolId, encodedImage, ((EditText) findViewById(R.id.edtImageTitle)).getText().toString()).enqueue(new Callback<PTGalleryList>() {
                    @Override
                    public void onResponse(Call<PTGalleryList> call, Response<PTGalleryList> response) {
                        dialog.dismiss();
                        try {
                            PTGalleryList galleryList = response.body();
                            if (galleryList.getStatus()) {
                                Toast.makeText(PTGalleryActivity.this, galleryList.getMessage(), Toast.LENGTH_SHORT).show();
                                if (galleryList.getData() != null) {
                                    // Only the first element of the returned data is added, so the
                                    // server is expected to send back the new item first.
                                    PTGalleryActivity.galleryList.add(galleryList.getData().get(0));
                                    galleryAdapter.notifyDataSetChanged();
                                    // Reset to "" rather than null; the empty check in uploadImage
                                    // then blocks a second upload until a new image is picked.
                                    encodedImage = "";
                                    ((EditText) findViewById(R.id.edtImageTitle)).setText("");
                                    ((EditText) findViewById(R.id.edtImageUrl)).setText("");
                                }
                            } else {
                                Toast.makeText(PTGalleryActivity.this, galleryList.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception exx) {
                            exx.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call<PTGalleryList> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTGalleryActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
