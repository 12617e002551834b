package com.kr.android.core.route;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the camera to scan a QR code, for channels that support scanning.
 */
public class KRScanner {

    public static final int REQUEST_SCAN = 0x5C4;
    private static final KRScanner INSTANCE = new KRScanner();

    private KRScanner() {
    }

    public static KRScanner getInstance() {
        return INSTANCE;
    }

    public void scanQRCode(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SCAN);
    }
}
