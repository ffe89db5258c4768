// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushNotificationBuilder), the base type
// PushManager.setNotificationBuilder takes. It only holds the settings; no push ever arrives.
package com.baidu.android.pushservice;

public abstract class PushNotificationBuilder {

    protected int mNotificationFlags;
    protected int mNotificationDefaults;
    protected int mStatusbarIcon;

    public void setNotificationFlags(int flags) {
        mNotificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        mNotificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }
}
