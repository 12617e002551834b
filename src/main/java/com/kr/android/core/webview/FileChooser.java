package com.kr.android.core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Lets the page's file input pick one image through the system chooser.
 */
public class FileChooser {

    public static final int REQUEST_CODE_PICK_IMAGE = 0x4b52;
    private final Activity activity;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    public void uploadPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            deliver(null);
        }
    }

    /**
     * Hands the picked image (or null when nothing was picked) to the page, once.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        deliver(uri == null ? null : new Uri[]{uri});
    }

    private void deliver(Uri[] result) {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(result);
            uploadMessageAboveL = null;
        }
    }
}
