/*
 * Shows the disclaimer as an alert with a title, a message and an OK button whose null listener
 * simply dismisses the dialog.
 */
package droids1.prasad.des.design.util;

import android.app.Activity;
import android.app.AlertDialog;

import droids1.prasad.des.design.R;

public class DialogHelper {

    public static void displayDisclaimer(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.strDisclaimerTitle)
                .setMessage(R.string.strDisclaimer)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
