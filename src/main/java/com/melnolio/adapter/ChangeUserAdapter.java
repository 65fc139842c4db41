/*
 * Shows the accounts that can be switched to from the home drawer, and handles switching to one or
 * removing one. Each row shows a name and picture; the row whose user id matches the stored
 * "main_user_id" shows a primary label instead of a delete icon. Tapping a row fetches the list
 * for that account, then rewrites the hosting STHomeActivity's user list, header views and several
 * preference keys. Removing an account confirms in a dialog, posts the removal, and on success
 * fetches the list again for the current "user_id". Both flows cast the context to STHomeActivity
 * and use its fields and views directly, so the adapter must be created with that activity.
 */
package com.melnolio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolio.R;
import com.melnolio.STHomeActivity;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.STChangeUserList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.CircleImageView;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeUserAdapter extends RecyclerView.Adapter<ChangeUserAdapter.UserViewHolder> {

    /**
     * Used to inflate rows, load images, read and write preferences and show toasts; the network
     * callbacks also cast it to STHomeActivity.
     */
    Context context;
    /**
     * Drives getItemCount and row binding. The success callbacks refill the activity's
     * changeUserList but test this list's size to show or hide relChangeUser, so the panel follows
     * the new data only when both references point to the same list.
     */
    ArrayList<STChangeUserList.UserDatum> changeUserList;

    public ChangeUserAdapter(Context context, ArrayList<STChangeUserList.UserDatum> changeUserList) {
        this.context = context;
        this.changeUserList = changeUserList;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_change_user_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, final int position) {
        final STChangeUserList.UserDatum data = changeUserList.get(position);
        holder.textUsername.setText(data.getName());
        Glide.with(context).load(data.getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imgUser);
        // The primary account is found by a case-insensitive match against "main_user_id". Its
        // delete icon is hidden, so it cannot be removed from this list; every other row gets the
        // delete icon.
        if(AppPreferences.getPrefs(context).getStringValue("main_user_id").equalsIgnoreCase(data.getUserId())){
            holder.deleteImage.setVisibility(View.GONE);
            holder.primaryUser.setVisibility(View.VISIBLE);
        }else {
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.primaryUser.setVisibility(View.GONE);
        }
        // Both click handlers go on only when this tag is an Integer. Since it is set on every
        // bind, the check passes for any bound row.
        holder.linearUser.setTag(position);
        holder.linearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.linearUser.getTag() instanceof Integer) {
                    // Reads the row through the position captured at bind time, not through the
                    // tag value.
                    final STChangeUserList.UserDatum data = changeUserList.get(position);
                    // Nothing happens on the tap unless this network check passes.
                    if (Utils.isNetworkConnected(context, true)) {
                        // Shown before the request; each callback path dismisses it.
                        final ProgressDialog progressDialog = Utils.getProgressDialog(context);
                        progressDialog.show();
                        SCHInterface service = APIClient.getClient().create(SCHInterface.class);
                        // The request carries the tapped row's school id and user id, plus the
                        // stored main user id.
                        Call<STChangeUserList> userList = service.getSTChangeUserList(
                                data.getSchoolId(),
                                data.getUserId(),
                                 AppPreferences.getPrefs(context).getStringValue("main_user_id")
                        );
                        Log.d("use_id_______", "onClick() returned: " + data.getUserId());
                        // Runs asynchronously, and Retrofit on Android delivers these callbacks on
                        // the main thread, so they can touch views directly.
                        userList.enqueue(new Callback<STChangeUserList>() {
                            @Override
                            public void onResponse(Call<STChangeUserList> call, Response<STChangeUserList> response) {
                                // The dialog is dismissed before the body is read, so it closes
                                // even if reading the body throws below.
                                progressDialog.dismiss();
                                try {
                                    // On a non-success HTTP answer the body is null. This line
                                    // then throws into the outer catch, which only prints the
                                    // trace and shows no toast.
                                    if (response.body().getStatus()) {
                                        // The drawer is closed only when the activity has one.
                                        if (((STHomeActivity) context).drawerLayout != null)
                                            ((STHomeActivity) context).drawerLayout.closeDrawer(Gravity.LEFT);
                                        ((TextView) ((STHomeActivity) context).findViewById(R.id.textSuvichar)).setText(Html.fromHtml(response.body().getSuvichar()));
                                        ((STHomeActivity) context).changeUserList.clear();
                                        ((STHomeActivity) context).changeUserList.addAll(response.body().getUserData());
                                        ((STHomeActivity) context).changeUserAdapter.notifyDataSetChanged();
                                        try {
                                            // This block has its own try, so an error while
                                            // toggling the panel does not stop the new account's
                                            // values from being stored below.
                                            if (changeUserList.size() > 0) {
                                                ((STHomeActivity) context).drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.VISIBLE);
                                            } else {
                                                ((STHomeActivity) context).drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // These values make the tapped account the active one.
                                        // They come from the row that was tapped, not from the
                                        // response. Joining with "" turns each value into a
                                        // string, so a null field is stored as the text "null".
                                        AppPreferences.getPrefs(context).setStringValue("token_no", data.getToken());
                                        AppPreferences.getPrefs(context).setStringValue("user_type", data.getMemberType() + "");
                                        AppPreferences.getPrefs(context).setStringValue("school_id", data.getSchoolId() + "");
                                        AppPreferences.getPrefs(context).setStringValue("user_id", data.getUserId() + "");
                                        AppPreferences.getPrefs(context).setStringValue("user_name", data.getMemberName() + "");
                                        AppPreferences.getPrefs(context).setStringValue("student_name", data.getName() + "");
                                        AppPreferences.getPrefs(context).setStringValue("st_classID", data.getClassId() + "");
                                        AppPreferences.getPrefs(context).setStringValue("student_class_name", data.getClassName() + "");
                                        AppPreferences.getPrefs(context).setStringValue("st_profile_img_url", data.getImage() + "");
                                        AppPreferences.getPrefs(context).setStringValue("0", "1");
                                        // The header is refilled from the preferences just
                                        // written. "school_name" is not written here, so it keeps
                                        // its earlier value.
                                        try {
                                            ((TextView) ((STHomeActivity) context).findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(context).getStringValue("school_name"));
                                            ((TextView) ((STHomeActivity) context).findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(context).getStringValue("student_name") + " (" + AppPreferences.getPrefs(context).getStringValue("student_class_name") + ")");
                                            ((TextView) ((STHomeActivity) context).findViewById(R.id.textUserName)).setText(AppPreferences.getPrefs(context).getStringValue("student_name"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The profile picture is reloaded from the tapped row's
                                        // image URL, with the same disk caching used for the rows.
                                        Glide.with(context).load(data.getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(((STHomeActivity) context).imgUserProfile);
                                        ((STHomeActivity) context).updateNotificationList();
                                        
                                    } else {
                                        // The server answered with a false status; its message is
                                        // shown as is ("null" if absent).
                                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<STChangeUserList> call, Throwable t) {
                                // The request itself failed, for example with no connection or an
                                // unreadable answer; only a generic error is shown.
                                progressDialog.dismiss();
                                Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal request runs only when Remove is chosen; Cancel or a tap outside
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirmation");
                builder.setMessage("Are you sure to remove user?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Remove",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (holder.linearUser.getTag() instanceof Integer) {
                                    final STChangeUserList.UserDatum data = changeUserList.get(position);
                                    if (Utils.isNetworkConnected(context, true)) {
                                        final ProgressDialog progressDialog = Utils.getProgressDialog(context);
                                        progressDialog.show();
                                        SCHInterface service = APIClient.getClient().create(SCHInterface.class);
                                        // Sends the removed row's user id, the main user id and
                                        // the device's Firebase token.
                                        Call<GeneralResponse> userList = service.removeUserFromChangeUser(
                                                data.getUserId(),
                                                AppPreferences.getPrefs(context).getStringValue("main_user_id"),
                                                FirebaseInstanceId.getInstance().getToken()
                                        );
                                        Log.d("use_id_______", "onClick() returned: " + data.getUserId());
                                        userList.enqueue(new Callback<GeneralResponse>() {
                                            @Override
                                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                try {
                                                    if (response.body().getStatus()) {
                                                        // After a successful removal the list is fetched for
                                                        // the currently active "user_id" rather than the
                                                        // removed one. The progress dialog stays up until
                                                        // this second call finishes.
                                                        Call<STChangeUserList> userList = service.getSTChangeUserList(
                                                                data.getSchoolId(),
                                                                AppPreferences.getPrefs(context).getStringValue("user_id"),
                                                                AppPreferences.getPrefs(context).getStringValue("main_user_id")
                                                        );
                                                        Log.d("use_id_______", "onClick() returned: " + data.getUserId());
                                                        userList.enqueue(new Callback<STChangeUserList>() {
                                                            @Override
                                                            public void onResponse(Call<STChangeUserList> call, Response<STChangeUserList> response) {
                                                                // This second call ends the removal flow, so the
                                                                // dialog shown before the removal is dismissed here.
                                                                progressDialog.dismiss();
                                                                try {
                                                                    ((STHomeActivity) context).changeUserList.clear();
                                                                    if (response.body().getStatus()) {
                                                                        if (((STHomeActivity) context).drawerLayout != null)
                                                                            ((STHomeActivity) context).drawerLayout.closeDrawer(Gravity.LEFT);
                                                                        ((TextView) ((STHomeActivity) context).findViewById(R.id.textSuvichar)).setText(Html.fromHtml(response.body().getSuvichar()));
                                                                        ((STHomeActivity) context).changeUserList.addAll(response.body().getUserData());
                                                                        try {
                                                                            if (changeUserList.size() > 0) {
                                                                                ((STHomeActivity) context).drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.VISIBLE);
                                                                            } else {
                                                                                ((STHomeActivity) context).drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.GONE);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    ((STHomeActivity) context).changeUserAdapter.notifyDataSetChanged();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<STChangeUserList> call, Throwable t) {
                                                                progressDialog.dismiss();
                                                                Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    } else {
                                                        // The removal was refused, so no second call runs;
                                                        // the dialog is closed here instead.
                                                        progressDialog.dismiss();
                                                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // An error answer has no body: the remove failed.
                                                    progressDialog.dismiss();
                                                    Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                progressDialog.dismiss();
                                                Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                                // Closes the confirmation dialog at once; the request, if any,
                                // goes on in the background.
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return changeUserList.size();
    }

    /**
     * Holds the row's views, found once per inflated row.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgUser;
        ImageView deleteImage;
        TextView textUsername,primaryUser;
        LinearLayout linearUser;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgUser);
            textUsername = itemView.findViewById(R.id.textUsername);
            // The label shown only on the primary account's row.
            primaryUser = itemView.findViewById(R.id.primaryUserText);
            linearUser = itemView.findViewById(R.id.linearUser);
            deleteImage = itemView.findViewById(R.id.deleteUser);
        }
    }
}
