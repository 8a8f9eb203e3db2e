/*
 * Shows a long toast through the application context, needing no activity.
 */
package qsbk.app.core.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void Long(String text) {
        Toast.makeText(AppController.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
