/*
 * Shows the school's gallery in a three-column grid. onCreate builds the RecyclerView around the
 * static galleryList, then getGalleryList clears that list and fetches the gallery for the stored
 * school_id. It refills the same list object and calls notifyDataSetChanged so the grid redraws
 * with the new items.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.model.PTGalleryList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STSchoolGalleryActivity extends AppCompatActivity {

    /**
     * Static, so its contents outlive any one activity instance; it is cleared when a request
     * starts and again when the response arrives.
     */
    public static ArrayList<PTGalleryList.Datum> galleryList = new ArrayList<>();

    RecyclerView recyclerGalleryList;

    STSchoolGalleryAdapter galleryAdapter;

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stschool_gallery);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.gallery));
        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView)findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name")+" ("
                +AppPreferences.getPrefs(this).getStringValue("student_class_name")+")");
        setRecyclerView();
        getGalleryList();
    }

    private void setRecyclerView() {
        recyclerGalleryList = findViewById(R.id.recyclerGalleryList);
        recyclerGalleryList.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is given this list object, which getGalleryList then mutates in place rather
        // than replacing.
        galleryAdapter = new STSchoolGalleryAdapter(this, galleryList);
        recyclerGalleryList.setAdapter(galleryAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getGalleryList(){
        // Offline, nothing is fetched and the list keeps whatever it held before.
        if(Utils.isNetworkConnected(this,true)){
            galleryList.clear();
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiService =
                    APIClient.getClient().create(SCHInterface.class);
            Call<PTGalleryList> call = apiService.getPTGetGalleryList(AppPreferences.getPrefs(this).getStringValue("school_id"));
            call.enqueue(new Callback<PTGalleryList>() {
                @Override
                public void onResponse(Call<PTGalleryList> call, Response<PTGalleryList> response) {
                    dialog.dismiss();
                    // Cleared even when the status is false or the body is null, so those cases
                    // end with an empty grid.
                    galleryList.clear();
                    try {
                        PTGalleryList gallery=response.body();
                        if(gallery.getStatus()==true){
                            // addAll appends every returned item; a null data list throws and is
                            // only logged.
                            galleryList.addAll(gallery.getData());
                        }else{
                            Toast.makeText(STSchoolGalleryActivity.this,""+gallery.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try, so the grid is refreshed on both the success and the
                    // error paths of a response.
                    galleryAdapter.notifyDataSetChanged();
                }
                @Override
                public void onFailure(Call<PTGalleryList> call, Throwable t) {
                    dialog.dismiss();
                    // A network failure leaves the list empty, because it was cleared when the
                    // request started.
                    Toast.makeText(STSchoolGalleryActivity.this,""+getResources().getString(R.string.api_error),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
