/*
 * Builds the rows of a drawer menu from MenuItemModel items and turns a tap on a row into
 * navigation or logout. Rows are matched by their displayed name against string resources, not by
 * index, so the items can come in any order. The news, circular and tours names open
 * STBasicActivity with a "data" extra, the meeting name opens STBasicActivity2, the holiday
 * calendar name opens its own screen, and the logout name ends the session. The context must be
 * the STHomeActivity that hosts the drawer, because the click handler casts it to that type.
 */
package com.melnolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.LoginActivity;
import com.melnolio.R;
import com.melnolio.STBasicActivity;
import com.melnolio.STBasicActivity2;
import com.melnolio.STHolidaysEventCalendarActivity;
import com.melnolio.STHomeActivity;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.MenuItemModel;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.CircleImageView;
import com.melnolio.utils.SCHInterface;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.MenuViewHolder> {
    Context context;
    ArrayList<MenuItemModel> menuList;
    /**
     * When true, normal rows show imgMenuIcon, and when false they show the circular imgUser
     * instead; the logout row ignores this flag.
     */
    boolean isMenu;

    public UserMenuAdapter(Context context, ArrayList<MenuItemModel> menuList, boolean isMenu) {
        this.context = context;
        this.menuList = menuList;
        this.isMenu = isMenu;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_user_list_menu_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {

        // The logout row is recognised by its text, trimmed and compared without case, so a name
        // with extra spaces or different capitals still counts as logout. Each branch sets the
        // visibility of all five views it touches because a recycled holder may come from the
        // other kind of row.
        final MenuItemModel object = menuList.get(position);
        if (!object.getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.logout))) {
            holder.viewBorder.setVisibility(View.GONE);
            holder.textUserLogout.setVisibility(View.GONE);
            holder.linearItem.setVisibility(View.VISIBLE);
            // Both layouts use getMenuDrawable(): as the icon when isMenu is true, as the user
            // picture otherwise.
            if (isMenu) {
                holder.imgMenuIcon.setVisibility(View.VISIBLE);
                holder.imgMenuIcon.setImageResource(object.getMenuDrawable());
                holder.imgUser.setVisibility(View.GONE);
                holder.textUsername.setText(object.getMenuName());
            } else {
                holder.imgMenuIcon.setVisibility(View.GONE);
                holder.imgUser.setVisibility(View.VISIBLE);
                holder.imgUser.setImageResource(object.getMenuDrawable());
                holder.textUsername.setText(object.getMenuName());
            }
        } else {
            // The logout row hides the icon row and shows only its own text plus the border view.
            holder.textUserLogout.setVisibility(View.VISIBLE);
            holder.linearItem.setVisibility(View.GONE);
            holder.viewBorder.setVisibility(View.VISIBLE);
            holder.imgMenuIcon.setVisibility(View.GONE);
            holder.imgUser.setVisibility(View.GONE);
            holder.textUserLogout.setText(object.getMenuName());
        }
        // The position is stored on the row view and read back in the click handler.
        holder.linearRow.setTag(position);
        holder.linearRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Integer) {
                    // This shadows the bound position with the tag value. If the tag is not an
                    // Integer, the whole body is skipped, including closing the drawer.
                    final int position = Integer.parseInt(v.getTag().toString().trim());
                    // Names are tested in this order and the first match wins. A name that matches
                    // none of them only closes the drawer.
                    if (menuList.get(position).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.news))) {
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", menuList.get(position).getMenuName());
                        intent.putExtra("data", "News");
                        context.startActivity(intent);
                    } else if (menuList.get(position).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.ptm))) {
                        Intent intent = new Intent(context, STBasicActivity2.class);
                        intent.putExtra("title", menuList.get(position).getMenuName());
                        intent.putExtra("data", "ParentsMeeting");
                        context.startActivity(intent);
                    } else if (menuList.get(position).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.circular))) {
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", menuList.get(position).getMenuName());
                        intent.putExtra("data", "Circular");
                        context.startActivity(intent);
                    } else if (menuList.get(position).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.holiday_event_calendar))) {
                        Intent intent = new Intent(context, STHolidaysEventCalendarActivity.class);
                        intent.putExtra("title", menuList.get(position).getMenuName());
                        context.startActivity(intent);
                    } else if (menuList.get(position).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.tours))) {
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", menuList.get(position).getMenuName());
                        intent.putExtra("data", "Tour");
                        context.startActivity(intent);
                    } else if (menuList.get(position).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.logout))) {

                        // The request reads main_user_id now, while the preferences still hold it,
                        // and is queued without waiting. Both callbacks ignore the outcome, so the
                        // local logout below runs whether or not the server call succeeds.
                        final SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
                        Call<GeneralResponse> call = schInterface.logout(AppPreferences.getPrefs(context).getStringValue("main_user_id"), FirebaseInstanceId.getInstance().getToken());
                        call.enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {

                            }
                        });
                        // Clearing every key in the preferences file has to come after the call is
                        // built above, or the user id sent to the server would no longer be
                        // available.
                        SharedPreferences.Editor prefsEditor = AppPreferences.getPrefs(context).mPrefs.edit();
                        prefsEditor.clear();
                        prefsEditor.apply();
                        // Opens the login screen and finishes the current activity, which requires
                        // the context to be an Activity.
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finish();
                    }
                    // Runs after every tagged click, including logout after finish(); drawerLayout
                    // is checked for null before the left drawer is closed.
                    if (((STHomeActivity) context).drawerLayout != null)
                        ((STHomeActivity) context).drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The logout row counts as a normal item here; menuList must not be null.
        return menuList.size();
    }


    class MenuViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearItem, linearRow;
        private TextView textUsername, textUserLogout;
        private ImageView imgMenuIcon;
        private CircleImageView imgUser;
        View viewBorder;

        public MenuViewHolder(View itemView) {
            super(itemView);
            imgMenuIcon = itemView.findViewById(R.id.imgMenuIcon);
            imgUser = itemView.findViewById(R.id.imgUser);
            textUsername = itemView.findViewById(R.id.textUsername);
            linearItem = itemView.findViewById(R.id.linearItem);
            linearRow = itemView.findViewById(R.id.linearRow);
            viewBorder= itemView.findViewById(R.id.viewBorder);
            textUserLogout= itemView.findViewById(R.id.textUserLogout);
        }
    }

}
