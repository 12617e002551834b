/*
 * Lets tests reach views inside SDK dialogs by resource id name, using Robolectric's list of shown
 * dialogs. find resolves the name to an id in the application's package and searches, and click
 * finds a view and then performs a click on it.
 */
package com.cynetia.herousdk;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finds views by id name in the shown dialogs, newest first, and clicks them, as a player would.
 */
final class UiDriver {

    private UiDriver() {
    }

    static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Goes from the last shown dialog backwards and skips dialogs no longer showing, so a view
        // found in two stacked dialogs resolves to the topmost one.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view " + idName + " on screen");
    }

    static void click(String idName) {
        find(idName).performClick();
    }
}
