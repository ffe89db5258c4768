/*
 * Holds one corrected answer: the question, the recorded answer's audioUrl and audioLength,
 * answerTime, position and qfindex, with the scores and comment kept in an XbPractice. It
 * implements Serializable, which lets it travel in an Intent extra or a Bundle.
 */
package com.jalrodex.ad.jijing.ui.home.me.bean;

import java.io.Serializable;

/**
 * 我的批改
 */

public class MyCorrect implements Serializable{
    /**
     * answerTime, audioLength and position are kept as strings, so any numeric use of them needs
     * parsing first.
     */
    public String answerTime;
    public String audioLength;
    public String audioUrl;
    public String position;
    public int qfindex;
    public String question;
    /**
     * The nested XbPractice is serialized along with this object, so that class must implement
     * Serializable as well; otherwise writing a MyCorrect throws NotSerializableException.
     */
    public XbPractice xbPractice;

    public XbPractice getXbPractice() {
        return xbPractice;
    }

    public void setXbPractice(XbPractice xbPractice) {
        this.xbPractice = xbPractice;
    }

    public String getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getQfindex() {
        return qfindex;
    }

    public void setQfindex(int qfindex) {
        this.qfindex = qfindex;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    @Override
    public String toString() {
        return "MyCorrect{" +
                "answerTime=" + answerTime +
                ", audioLength='" + audioLength + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", position='" + position + '\'' +
                ", qfindex=" + qfindex +
                ", question='" + question + '\'' +
                ", xbPractice=" + xbPractice +
                '}';
    }

    public MyCorrect(String answerTime, String audioLength, String audioUrl, String position, int qfindex, String question, XbPractice xbPractice) {
        this.answerTime = answerTime;
        this.audioLength = audioLength;
        this.audioUrl = audioUrl;
        this.position = position;
        this.qfindex = qfindex;
        this.question = question;
        this.xbPractice = xbPractice;
    }

    /**
     * Lets code create an empty instance and fill the public fields one by one.
     */
    public MyCorrect() {
    }
}
