/*
 * Carries one other-exam entry: its summary text and three flags that jiJingTalkAdapter turns into
 * marker visibility. The flags are plain booleans, so an entry whose setters were never called
 * shows no markers.
 */
package com.jalrodex.ad.jijing.Info;

/**
 * 其他机经中的一条（other_talk / other_write 的 data 元素）
 */
public class TalkInfo {
    private String summary;
    private boolean zhan;
    private boolean zhu;
    private boolean dou;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isZhan() {
        return zhan;
    }

    public void setZhan(boolean zhan) {
        this.zhan = zhan;
    }

    public boolean isZhu() {
        return zhu;
    }

    public void setZhu(boolean zhu) {
        this.zhu = zhu;
    }

    public boolean isDou() {
        return dou;
    }

    public void setDou(boolean dou) {
        this.dou = dou;
    }
}
