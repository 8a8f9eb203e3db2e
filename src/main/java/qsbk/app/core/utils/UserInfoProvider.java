package qsbk.app.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The signed-in user as sign-in stored it in the "user" preferences (id, origin, balance), and the
 * way to the pay page.
 */
public class UserInfoProvider {

    public static final String ACTION_PAY = "qsbk.app.action.PAY";

    private final SharedPreferences mPrefs;

    UserInfoProvider(Context context) {
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public long getUserId() {
        return mPrefs.getLong("id", 0);
    }

    public int getUserOrigin() {
        return mPrefs.getInt("origin", 0);
    }

    public void setBalance(long balance) {
        mPrefs.edit().putLong("balance", balance).apply();
    }

    public void toPay(Activity activity, int from) {
        activity.startActivityForResult(new Intent(ACTION_PAY).putExtra("from", from), from);
    }
}
