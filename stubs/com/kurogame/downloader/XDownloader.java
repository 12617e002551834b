/** Stand-in for the game's downloader module: only its instance slot and release. */
package com.kurogame.downloader;

import android.app.Activity;

public class XDownloader {

    /**
     * Null until a downloader is created; nothing here creates one.
     */
    public static XDownloader Instance;

    public void OnDestroy(Activity activity) {
        if (Instance == this) {
            Instance = null;
        }
    }
}
