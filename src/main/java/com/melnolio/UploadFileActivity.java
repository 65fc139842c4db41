/*
 * Staff choose one of the loaded classes, enter a subject and title, pick a file through the
 * system picker and post everything as one multipart request. onCreate copies the class list and
 * wires the radio group and both buttons. onClick either opens the picker or calls uploadFile.
 * onActivityResult stores the picked Uri and its display name, and uploadFile checks the form,
 * reads the file into memory and posts it. The radio choice is read in three places: the picker
 * filter, the fallback MIME type and the type field. Changing it discards the picked file so those
 * three stay consistent.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.model.GeneralResponse;
import com.melnolio.model.PTClassAttendance;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff upload a PDF or a video for one class to the downloads list. The classes are the ones
 * PTDownloadClassActivity has just loaded; the file type is sent as "1" (PDF) or "2" (video), as
 * DownloadListActivity filters them.
 */
public class UploadFileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Copied from the static list in onCreate. Its order is the spinner's order, so a spinner
     * position indexes straight into it.
     */
    ArrayList<PTClassAttendance.Datum> classList = new ArrayList<>();
    Spinner spinnerClass;
    RadioGroup radioType;
    ProgressDialog dialog;
    /**
     * Null until a file is picked, and set back to null whenever the type radio changes;
     * uploadFile refuses to send while it is null.
     */
    Uri fileUri;
    /**
     * Used as the multipart file name. A type change does not clear it, but it does clear fileUri,
     * so a new pick always overwrites this name before any upload.
     */
    String fileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.downloads));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        // Copying the entries now keeps this screen's list fixed even if the shared static list is
        // refilled later.
        classList.addAll(PTDownloadClassActivity.classListAttendance);
        // Names are added in list order, so spinner position i shows classList.get(i).
        ArrayList<String> classNames = new ArrayList<>();
        for (PTClassAttendance.Datum datum : classList) {
            classNames.add(datum.getClassName());
        }
        spinnerClass = findViewById(R.id.spinnerClass);
        ArrayAdapter<String> classAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, classNames);
        spinnerClass.setAdapter(classAdapter);

        radioType = findViewById(R.id.radioType);
        radioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A file picked for the other type no longer fits.
                fileUri = null;
                ((TextView) findViewById(R.id.textFileName)).setText("");
            }
        });
        findViewById(R.id.btnChooseFile).setOnClickListener(this);
        findViewById(R.id.btnUpload).setOnClickListener(this);
    }

    /**
     * Any checked id other than the PDF button counts as video, including -1 when no button is
     * checked.
     */
    private boolean isPdf() {
        return radioType.getCheckedRadioButtonId() == R.id.radioPdf;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChooseFile:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The picker filter follows the current radio choice, so the returned file matches
                // the type code that will be sent.
                intent.setType(isPdf() ? "application/pdf" : "video/*");
                // 103 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 103);
                break;
            case R.id.btnUpload:
                uploadFile();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves any earlier selection untouched.
        if (requestCode == 103 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            fileUri = data.getData();
            // The last path segment is only a fallback. The provider's DISPLAY_NAME replaces it
            // when the query returns a row with a non-null value.
            fileName = fileUri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(fileUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    fileName = cursor.getString(0);
                }
                cursor.close();
            }
            ((TextView) findViewById(R.id.textFileName)).setText(fileName);
        }
    }

    private void uploadFile() {
        String subject = ((EditText) findViewById(R.id.edtSubject)).getText().toString().trim();
        String title = ((EditText) findViewById(R.id.edtTitle)).getText().toString().trim();
        // Checks run in this order: class, subject and title, file, reading the file, then the
        // network. The first failure shows its toast and stops.
        if (classList.isEmpty() || spinnerClass.getSelectedItemPosition() < 0) {
            Toast.makeText(this, getResources().getString(R.string.err_select_class), Toast.LENGTH_SHORT).show();
            return;
        }
        if (subject.isEmpty() || title.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.err_subject_title), Toast.LENGTH_SHORT).show();
            return;
        }
        if (fileUri == null) {
            Toast.makeText(this, getResources().getString(R.string.err_select_file), Toast.LENGTH_SHORT).show();
            return;
        }
        byte[] bytes;
        try {
            // The whole file is buffered in memory in 8 KB chunks. Any exception while opening or
            // reading, including a null stream from the resolver, shows the select-file toast and
            // aborts.
            InputStream in = getContentResolver().openInputStream(fileUri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.err_select_file), Toast.LENGTH_SHORT).show();
            return;
        }
        // This runs only after the file has been read, so an offline device still reads the file
        // before stopping here.
        if (!Utils.isNetworkConnected(this, true)) {
            return;
        }
        String mime = getContentResolver().getType(fileUri) != null ? getContentResolver().getType(fileUri) : (isPdf() ? "application/pdf" : "video/*");
        MediaType text = MediaType.parse("text/plain");
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse(mime), bytes));
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        // The text/plain parts go in this order: school id, user id, class id, subject, title and
        // type, followed by the file part. The class id becomes text by concatenation with "".
        APIClient.getClient().create(SCHInterface.class).uploadDownloadFile(
                RequestBody.create(text, AppPreferences.getPrefs(this).getStringValue("school_id")),
                RequestBody.create(text, AppPreferences.getPrefs(this).getStringValue("user_id")),
                RequestBody.create(text, "" + classList.get(spinnerClass.getSelectedItemPosition()).getClassId()),
                RequestBody.create(text, subject), RequestBody.create(text, title),
                RequestBody.create(text, isPdf() ? "1" : "2"), file).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // The dialog is dismissed first, so it closes even if reading the body throws.
                dialog.dismiss();
                // A null body, as Retrofit gives for a non-2xx reply, throws inside this block and
                // is only printed, so no toast appears.
                try {
                    Toast.makeText(UploadFileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // The server's message is shown in every case. The screen closes only when the
                    // status is true; otherwise the form stays filled for another try.
                    if (response.body().getStatus()) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(UploadFileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
