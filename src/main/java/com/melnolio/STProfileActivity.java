/*
 * Shows the signed-in student's profile and lets the student change their email, mobile number and
 * photo. onCreate fills the header from AppPreferences and, when online, fetches the profile by
 * the stored user_id. The result is kept in objModel, and every later edit depends on it. The
 * email and mobile icons open a shared edit dialog and record in type which field is being edited;
 * Save validates the entry before passing it to updateData. The photo icon starts a gallery pick,
 * and the picked image is decoded, Base64-encoded and sent through the same updateData path.
 */
package com.melnolio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolio.model.STProfileDetail;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.Config;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener for the three edit icons and, each time a dialog opens, for its
 * Cancel and Save buttons, so one onClick switch handles every tap on this screen.
 */
public class STProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null until the profile request returns a body. The edit dialogs and updateData read
     * objModel.getData(); without it (the fetch failed) they show the API error instead.
     */
    STProfileDetail objModel = null;
    /**
     * Replaced on each request; each response callback dismisses whichever dialog this field holds
     * at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * The edit dialog most recently opened; Save and Cancel act on it, and it stays non-null after
     * being dismissed.
     */
    Dialog dialogEdit;
    /**
     * Set to "Email" or "Contact" when a dialog opens; Save uses it to choose both the validation
     * and the type passed to updateData.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.profile));
        findViewById(R.id.imgEditEmail).setOnClickListener(this);
        findViewById(R.id.imgEditMobile).setOnClickListener(this);
        findViewById(R.id.imgEdit).setOnClickListener(this);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") +
                " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");
        // When this check fails nothing is requested, objModel stays null and the edit icons only
        // show the API error.
        if (Utils.isNetworkConnected(STProfileActivity.this, true)) {
            progressDialog = Utils.getProgressDialog(STProfileActivity.this);
            progressDialog.show();

            SCHInterface apiService =
                    APIClient.getClient().create(SCHInterface.class);
            // The profile is looked up by the user_id stored in preferences; the id later used for
            // updates comes from the response data instead.
            Call<STProfileDetail> call = apiService.getSTProfileDetail(AppPreferences.getPrefs(this).getStringValue("user_id"));
            call.enqueue(new Callback<STProfileDetail>() {
                @Override
                public void onResponse(Call<STProfileDetail> call, Response<STProfileDetail> response) {
                    // Dismissed before parsing, so the spinner goes away even if the code below
                    // throws.
                    progressDialog.dismiss();
                    try {
                        // The profile block becomes visible on any response, including one whose
                        // status is false.
                        findViewById(R.id.relProfile).setVisibility(View.VISIBLE);
                        // For an unsuccessful HTTP response body() is null, so objModel stays null
                        // and the outer catch only logs the exception from the next line.
                        objModel = response.body();
                        if (objModel.getStatus() == true) {
                            try {
                                ((TextView) findViewById(R.id.textName)).setText(objModel.getData().getName());
                                ((TextView) findViewById(R.id.textDOB)).setText(objModel.getData().getDob());
                                ((TextView) findViewById(R.id.textFathername)).setText(objModel.getData().getFatherName());
                                ((TextView) findViewById(R.id.textEmailId)).setText(objModel.getData().getEmail());
                                ((TextView) findViewById(R.id.textMobileNumber)).setText(objModel.getData().getContact());

                                // Glide loads the profile URL asynchronously into the image view.
                                Glide.with(STProfileActivity.this).load(objModel.getData().getProfile()).into((ImageView)
                                        findViewById(R.id.imgProfileImage));
                                ((ImageView) findViewById(R.id.imgProfileImage)).invalidate();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On a false status objModel still keeps this body; the edit icons
                            // check getData() before using it.
                            Toast.makeText(STProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STProfileDetail> call, Throwable t) {
                    progressDialog.dismiss();
                    // A network or conversion failure leaves objModel null, so later edits show
                    // this same error.
                    Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Handles both the activity's icons and the dialog buttons, since each opened dialog
        // registers this activity on textCancel and textSave.
        switch (view.getId()) {

            case R.id.imgEditEmail:
                // Without a loaded profile there is no current value to prefill and no id to
                // update with, so the dialog is not opened.
                if (objModel == null || objModel.getData() == null) {
                    Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                // A fresh dialog is built on every tap and replaces dialogEdit; its buttons are
                // wired back to this same onClick.
                dialogEdit = Utils.getProfileEdit(STProfileActivity.this);
                dialogEdit.show();
                dialogEdit.findViewById(R.id.textCancel).setOnClickListener(this);
                dialogEdit.findViewById(R.id.textSave).setOnClickListener(this);

                ((TextView) dialogEdit.findViewById(R.id.textUser)).setText(objModel.getData().getName());
                ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).setText(objModel.getData().getEmail());
                ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).setInputType(InputType.TYPE_CLASS_TEXT);
                ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});

                type = "Email";
                break;
            case R.id.imgEditMobile:
                if (objModel == null || objModel.getData() == null) {
                    Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                dialogEdit = Utils.getProfileEdit(STProfileActivity.this);
                dialogEdit.show();
                dialogEdit.findViewById(R.id.textCancel).setOnClickListener(this);
                dialogEdit.findViewById(R.id.textSave).setOnClickListener(this);

                ((TextView) dialogEdit.findViewById(R.id.textUser)).setText(objModel.getData().getName());
                ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).setText(objModel.getData().getContact());
                ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).setInputType(InputType.TYPE_CLASS_NUMBER);
                ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

                type = "Contact";
                break;
            case R.id.imgEdit:

                // ACTION_PICK with an image MIME type asks the system picker for one image; 102 is
                // the request code onActivityResult checks for.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 102);
                break;
            case R.id.textCancel:
                // dialogEdit is null only if no edit dialog has been opened yet.
                if (dialogEdit != null) {
                    dialogEdit.dismiss();
                }
                break;
            case R.id.textSave:
                if (dialogEdit != null) {
                    try {
                        // Each failed check returns while the dialog is still open, so the user
                        // can correct the entry.
                        if (type.trim().equalsIgnoreCase("Email")) {
                            if (((EditText) dialogEdit.findViewById(R.id.edtUpdate)).getText().toString().trim().isEmpty()) {
                                Toast.makeText(this, "Please enter email id", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (isValidEmail(((EditText) dialogEdit.findViewById(R.id.edtUpdate)).getText().toString().trim()) == false) {
                                    Toast.makeText(STProfileActivity.this, "Please enter valid email id", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        if (type.trim().equalsIgnoreCase("Contact")) {
                            if (((EditText) dialogEdit.findViewById(R.id.edtUpdate)).getText().toString().trim().isEmpty()) {
                                Toast.makeText(this, "Please enter mobile no", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Only the length is checked here, and digits come from the
                                // numeric input type: "12345" (5) fails, "9876543210" (10) passes.
                                if (((EditText) dialogEdit.findViewById(R.id.edtUpdate)).getText().toString().trim().length() < 10) {
                                    Toast.makeText(this, "Please enter valid mobile no", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception during validation is only logged, and the code below still
                        // dismisses the dialog and submits.
                        e.printStackTrace();
                    }
                    // Dismissing does not discard the dialog's views, so the text is still read
                    // from it afterwards.
                    dialogEdit.dismiss();
                    // The trimmed text is what gets sent, not the raw entry.
                    if (!((EditText) dialogEdit.findViewById(R.id.edtUpdate)).getText().toString().trim().isEmpty()) {
                        if (type.trim().equalsIgnoreCase("Email")) {
                            updateData("Email", ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).getText().toString().trim());
                        } else if (type.trim().equalsIgnoreCase("Contact")) {
                            updateData("Contact", ((EditText) dialogEdit.findViewById(R.id.edtUpdate)).getText().toString().trim());
                        }
                    } else {
                        if (type.trim().equalsIgnoreCase("Email")) {
                            Toast.makeText(this, "Please enter email id", Toast.LENGTH_SHORT).show();
                        } else if (type.trim().equalsIgnoreCase("Contact")) {
                            Toast.makeText(this, "Please enter contact no.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both fields keep the last successful pick; encodedImage holds the Base64 JPEG that was sent.
     */
    private Uri imageUri;
    private String encodedImage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code with an OK result is handled, so a cancelled pick is
        // ignored.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data != null) {
                imageUri = data.getData();

                if (imageUri != null) {

                    try {
                        // openInputStream throws FileNotFoundException when the URI cannot be
                        // opened, and that case is only logged.
                        InputStream inputStream = getContentResolver().openInputStream(imageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // A file that is not an image decodes to null.
                        if (bitmap == null) {
                            Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.file_unreadable), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The decoded bitmap is re-encoded for upload rather than sending the
                        // picked file's original bytes.
                        encodedImage = encodeImage(bitmap);

                        updateData("Image", encodedImage);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes. Base64.DEFAULT
     * wraps lines every 76 characters, so the string is multi-line and about 4/3 the byte size:
     * 300,000 JPEG bytes become 400,000 characters plus line breaks.
     */
    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream =  new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; any other item returns false, so it is not
        // consumed here.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of going through the superclass handling.
        finish();
    }

    /**
     * typeV is "Email", "Contact" or "Image", and des is the new value. The request uses
     * objModel's id, so objModel must be loaded first; if it is not, the API error is shown. On
     * success, both the view and the cached model are updated.
     */
    private void updateData(String typeV, String des) {
        if (objModel == null || objModel.getData() == null) {
            Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isNetworkConnected(STProfileActivity.this, true)) {
            progressDialog = Utils.getProgressDialog(STProfileActivity.this);
            progressDialog.show();

            SCHInterface apiService =
                    APIClient.getClient().create(SCHInterface.class);
            // Updates go by the profile id from the fetched data; typeV names the field and des
            // carries the value, which is a Base64 string for Image.
            Call<STProfileDetail> call = apiService.getSTUpdateProfile(objModel.getData().getId(), typeV, des);
            call.enqueue(new Callback<STProfileDetail>() {
                @Override
                public void onResponse(Call<STProfileDetail> call, Response<STProfileDetail> response) {
                    progressDialog.dismiss();
                    try {
                        // When the status is false nothing local changes; only the server message
                        // at the end is shown.
                        if (response.body().getStatus() == true) {
                            if (typeV.trim().equalsIgnoreCase("Email")) {
                                ((TextView) findViewById(R.id.textEmailId)).setText(des);
                                try {
                                    if (objModel != null) {
                                        // The model takes the value back from the view, trimmed,
                                        // so the cached profile and the screen agree.
                                        objModel.getData().setEmail(((TextView) findViewById(R.id.textEmailId)).getText().toString().trim());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (typeV.trim().equalsIgnoreCase("Contact")) {
                                ((TextView) findViewById(R.id.textMobileNumber)).setText(des);
                                try {
                                    if (objModel != null) {
                                        objModel.getData().setContact(((TextView) findViewById(R.id.textMobileNumber)).getText().toString().trim());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (typeV.trim().equalsIgnoreCase("Image")) {
                                // Raised for every successful image update, before the returned
                                // URL is checked.
                                Config.IS_PROFILE_CHANGE = true;
                                try {
                                    // A missing URL sets the stored preference and the model to
                                    // empty strings rather than keeping the old picture's URL.
                                    if (response.body().getImageUrl() != null) {
                                        AppPreferences.getPrefs(STProfileActivity.this).setStringValue("st_profile_img_url",
                                                response.body().getImageUrl());
                                        objModel.getData().setProfile(response.body().getImageUrl());
                                        objModel.setImageUrl(response.body().getImageUrl());
                                    } else {
                                        AppPreferences.getPrefs(STProfileActivity.this).setStringValue("st_profile_img_url", "");
                                        objModel.getData().setProfile("");
                                        objModel.setImageUrl("");
                                    }
                                    ((ImageView) findViewById(R.id.imgProfileImage)).setImageBitmap(null);
                                    Glide.with(STProfileActivity.this)
                                            .load(AppPreferences.getPrefs(STProfileActivity.this).getStringValue("st_profile_img_url"))
                                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView)
                                                    findViewById(R.id.imgProfileImage));

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // The server message is shown for both a true and a false status.
                        Toast.makeText(STProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null body, or a failure while applying the result, lands here and
                        // shows the generic API error.
                        Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<STProfileDetail> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requires the whole string to match. That means a local part of letters, digits, underscore,
     * hyphen or plus, then optional dot segments without plus, then @ and a domain label. After
     * that come optional dot labels and a last label of at least two letters. The pattern is
     * compiled on every call.
     */
    public static boolean isValidEmail(String target) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(target);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }
}
