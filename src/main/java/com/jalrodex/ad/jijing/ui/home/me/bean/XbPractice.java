/*
 * Holds the scores and comment attached to one answer: an answerId, three integer scores, a
 * comprehensiveScore kept as text, pgComment and pgTime, plus the type fields and a xiaobianId.
 * MyCorrect embeds it, and because MyCorrect is Serializable this class implements Serializable
 * too, so the two can be written out together.
 */
package com.jalrodex.ad.jijing.ui.home.me.bean;

import java.io.Serializable;

public class XbPractice implements Serializable {
    public int answerId;
    /**
     * comprehensiveScore is a String while deliveryScore, languageScore and topicScore are ints,
     * so code that combines them must parse this one first and deal with text that is not a
     * number.
     */
    public String comprehensiveScore;
    public int deliveryScore;
    public int id;
    public int languageScore;
    public String pgComment;
    /**
     * pgTime is the only long field, and the full constructor takes it as a long, so no narrowing
     * happens on the way in.
     */
    public long pgTime;
    public int pgType;
    public int topicScore;
    public int type;
    public int xiaobianId;

    /**
     * The arguments follow the field declaration order one for one. Most are ints, so swapping two
     * of them still compiles, and callers have to be checked by position when this list changes.
     */
    public XbPractice(int answerId, String comprehensiveScore, int deliveryScore, int id, int languageScore, String pgComment, long pgTime, int pgType, int topicScore, int type, int xiaobianId) {
        this.answerId = answerId;
        this.comprehensiveScore = comprehensiveScore;
        this.deliveryScore = deliveryScore;
        this.id = id;
        this.languageScore = languageScore;
        this.pgComment = pgComment;
        this.pgTime = pgTime;
        this.pgType = pgType;
        this.topicScore = topicScore;
        this.type = type;
        this.xiaobianId = xiaobianId;
    }

    @Override
    public String toString() {
        // deliveryScore and id appear in single quotes while the other numbers are bare, so
        // anything that matches on this text must follow that exact layout.
        return "XbPractice{" +
                "answerId=" + answerId +
                ", comprehensiveScore=" + comprehensiveScore +
                ", deliveryScore='" + deliveryScore + '\'' +
                ", id='" + id + '\'' +
                ", languageScore=" + languageScore +
                ", pgComment='" + pgComment + '\'' +
                ", pgTime=" + pgTime +
                ", pgType=" + pgType +
                ", topicScore=" + topicScore +
                ", type=" + type +
                ", xiaobianId=" + xiaobianId +
                '}';
    }

    public String getComprehensiveScore() {
        return comprehensiveScore;
    }

    public void setComprehensiveScore(String comprehensiveScore) {
        this.comprehensiveScore = comprehensiveScore;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getDeliveryScore() {
        return deliveryScore;
    }

    public void setDeliveryScore(int deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLanguageScore() {
        return languageScore;
    }

    public void setLanguageScore(int languageScore) {
        this.languageScore = languageScore;
    }

    public String getPgComment() {
        return pgComment;
    }

    public void setPgComment(String pgComment) {
        this.pgComment = pgComment;
    }

    public long getPgTime() {
        return pgTime;
    }

    public void setPgTime(long pgTime) {
        this.pgTime = pgTime;
    }

    public int getPgType() {
        return pgType;
    }

    public void setPgType(int pgType) {
        this.pgType = pgType;
    }

    public int getTopicScore() {
        return topicScore;
    }

    public void setTopicScore(int topicScore) {
        this.topicScore = topicScore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getXiaobianId() {
        return xiaobianId;
    }

    public void setXiaobianId(int xiaobianId) {
        this.xiaobianId = xiaobianId;
    }


    /**
     * Leaves every int and pgTime at 0 and both strings null until fields or setters fill them.
     */
    public XbPractice() {
    }


}
