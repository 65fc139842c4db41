/*
 * Extends the Firebase instance-ID service and, when the token is refreshed, reads the current
 * token from FirebaseInstanceId.
 */
package com.melnolio.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FairebaseInstancService  extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

    }
}
