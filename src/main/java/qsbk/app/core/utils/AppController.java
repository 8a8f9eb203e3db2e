package qsbk.app.core.utils;

import android.app.Application;

/**
 * The app-wide singleton: the application itself, which hands out the user-info provider.
 */
public class AppController extends Application {

    private static AppController sInstance;
    private UserInfoProvider mUserInfoProvider;

    public static AppController getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mUserInfoProvider = new UserInfoProvider(this);
    }

    public UserInfoProvider getUserInfoProvider() {
        return mUserInfoProvider;
    }
}
