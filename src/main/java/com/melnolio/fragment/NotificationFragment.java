/*
 * Shows the server's notification list for the stored school and user, and a class, in a
 * RecyclerView. getNotificationList sends an asynchronous Retrofit call. It runs when the view is
 * created, when a pager reports the page visible, and when the host calls refreshData. One
 * ArrayList owned by the fragment is handed to the adapter. Each successful response clears and
 * refills that list in place and then notifies the adapter, so when calls overlap, the response
 * that arrives last decides what is shown.
 */
package com.melnolio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.NotificationAdapter;
import com.melnolio.model.Notification;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * The adapter holds this same instance, so the list must be changed in place. Assigning a new
     * list would leave the adapter showing the old one.
     */
    ArrayList<Notification.Data> notificationList = new ArrayList<>();
    NotificationAdapter notificationAdapter;
    View rootView;
    /**
     * Used only when the fragment has arguments. Without arguments the class is read from
     * preferences at every fetch.
     */
    private String classId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the stored st_classID is used (read again at each fetch, so a child
        // switch on the home screen shows that child's class). When arguments exist but lack
        // "classId", getString returns null and null is sent.
        if (getArguments() == null) {
            classId = AppPreferences.getPrefs(getActivity()).getStringValue("st_classID");
        } else {
            classId = getArguments().getString("classId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        // The field outlives a destroyed view, so entries from an earlier view are dropped before
        // the new adapter takes the list.
        notificationList.clear();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notificationAdapter = new NotificationAdapter(getActivity(), notificationList);
        recyclerView.setAdapter(notificationAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once the view and adapter exist for the callback to update.
        getNotificationList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager can report visibility before the fragment is attached or has a view. The
        // activity check avoids fetching without a context, and the try keeps any exception from
        // leaving this method.
        if (isVisibleToUser) {
            try {
                if (getActivity() != null) {
                    getNotificationList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Lets the hosting screen reload the list on demand, using the same request as the other
     * triggers.
     */
    public void refreshData() {

        getNotificationList();

    }

    public void getNotificationList() {
        // With no network nothing is sent and the list keeps whatever it showed before.
        if (Utils.isNetworkConnected(getActivity(), true)) {
            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            // The arguments are school id, user id and class, each read when the call is made.
            Call<Notification> call = apiService.getNotificationList(AppPreferences.getPrefs(getActivity())
                            .getStringValue("school_id"), AppPreferences.getPrefs(getActivity()).getStringValue("user_id"),
                    getArguments() == null ? AppPreferences.getPrefs(getActivity()).getStringValue("st_classID") : classId);
            call.enqueue(new Callback<Notification>() {
                @Override
                public void onResponse(Call<Notification> call, Response<Notification> response) {
                    // Once the fragment is detached there is no context for the adapter or
                    // resources, so the response is dropped.
                    if (getActivity() == null) return;
                    // An HTTP error has no body; like a failure it keeps the previous list.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    try {
                        Log.e("response", "onResponse: " + response.toString());

                        // The list is cleared before the status check, so a response with a false
                        // status leaves the screen empty rather than stale.
                        notificationList.clear();
                        if (response.body().getStatus()) {
                            notificationList.addAll(response.body().getDatas());
                        }
                        notificationAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Notification> call, Throwable t) {
                    // A list left meanwhile has nothing to show.
                    if (getActivity() == null) return;
                    Toast.makeText(getContext(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
