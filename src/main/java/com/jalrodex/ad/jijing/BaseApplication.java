/*
 * Application subclass run once per process: it keeps itself in a static field for getInstance,
 * sets up the image loader only if it is not already set up, then prepares paths through
 * Constants.
 */
package com.jalrodex.ad.jijing;

import android.content.Context;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.Constants;
import com.utils.ImageLoaderConfig;

public class BaseApplication extends FrontiaApplication {

    private static final String TAG = BaseApplication.class.getName();

    private static BaseApplication mInstance;
    public static UserData sUserData = new UserData();
    public static boolean sIsLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfig.initImageLoader(this, Constants.PATH_PIC);
        }
        Constants.initPath();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getInstance() {
        return mInstance;
    }
}
