package com.kr.android.base.view.manager;

import android.graphics.Typeface;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Keeps the game's font, set through setFont, for the SDK's own pages and views.
 */
public class FontManager {

    private static Typeface sTypeface;
    private static int sType;
    private static String sPath;

    private FontManager() {
    }

    /**
     * Keeps the type and path, and loads the Typeface when the file exists (none otherwise).
     */
    public static synchronized void setFont(int type, String path) {
        sType = type;
        sPath = path;
        sTypeface = null;
        if (path != null && new File(path).isFile()) {
            try {
                sTypeface = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                Log.e("KRSDK", "font load failed: " + path, e);
            }
        }
    }

    /** The loaded font, or null. */
    public static synchronized Typeface getTypeface() {
        return sTypeface;
    }

    /** {"type":..,"path":..} of the set font, or "" when none is set. */
    public static synchronized String getFontInfoJsonString() {
        if (sPath == null || sPath.isEmpty()) {
            return "";
        }
        try {
            return new JSONObject().put("type", sType).put("path", sPath).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
