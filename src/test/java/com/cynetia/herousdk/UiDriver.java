package com.cynetia.herousdk;

import android.app.Dialog;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finds views by id name in the dialog on top and clicks them, as a player would.
 */
final class UiDriver {

    private UiDriver() {
    }

    static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on screen");
        }
        return view;
    }

    static void click(String idName) {
        find(idName).performClick();
    }
}
