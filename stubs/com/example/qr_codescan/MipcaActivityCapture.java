// Stand-in for the QR/bar code scan screen (camera preview and decoder). There is no camera scanner here: the screen
// ends at once with RESULT_CANCELED and no data, as a scan the user cancelled does.
package com.example.qr_codescan;

import android.app.Activity;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
