/*
 * Adds nothing to jiJingTalkAdapter, so write items use the same row layout and marker rules.
 */
package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;

import com.jalrodex.ad.jijing.Info.TalkInfo;

import java.util.List;

/**
 * 其他机经（写作）：行与口语相同
 */
public class jiJingWriteAdapter extends jiJingTalkAdapter {

    public jiJingWriteAdapter(Context context, List<TalkInfo> list) {
        super(context, list);
    }
}
