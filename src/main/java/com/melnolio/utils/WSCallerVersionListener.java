package com.melnolio.utils;

public interface WSCallerVersionListener {
    /** True when the store has a newer version of the app than this one. */
    void onGetResponse(boolean isUpdateAvailable);
}
