/*
 * Converts dp to pixels by system density with rounding (10 dp at 2.75 is 27.5, so 28) and reads
 * the status bar height, 0 if absent.
 */
package qsbk.app.core.utils;

import android.content.res.Resources;

public class WindowUtils {

    public static int dp2Px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
