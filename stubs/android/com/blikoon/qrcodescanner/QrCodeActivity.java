// Stand-in for the blikoon QR code scanner, written from the app's callers. There is no camera
// here: a scan text handed in with the starting intent is returned, otherwise a decoding error.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QrCodeActivity extends Activity {
    static final String RESULT_KEY = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    static final String ERROR_KEY = "com.blikoon.qrcodescanner.error_decoding_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scan = getIntent().getStringExtra(RESULT_KEY);
        Intent data = new Intent();
        if (scan != null) {
            data.putExtra(RESULT_KEY, scan);
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(ERROR_KEY, "No camera to scan with");
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
