// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.CustomPushNotificationBuilder, the older
// signature that takes a Context): a notification layout and its view ids. It only holds the settings.
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder extends PushNotificationBuilder {

    private final int mLayoutId;
    private final int mIconId;
    private final int mTitleId;
    private final int mTextId;
    private int mLayoutDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
        mLayoutId = layoutId;
        mIconId = iconId;
        mTitleId = titleId;
        mTextId = textId;
    }

    public void setLayoutDrawable(int drawableId) {
        mLayoutDrawable = drawableId;
    }
}
