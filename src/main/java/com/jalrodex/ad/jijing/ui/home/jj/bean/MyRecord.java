/*
 * Plain data holder for one record, with public fields, getters and setters, and a toString
 * listing every field. Unlike the question beans beside it, it does not implement Serializable and
 * no field carries CustomAnnotation. The boolean opened uses the isOpened getter; every other
 * field has a getX/setX pair, with audio_length keeping its underscore in getAudio_length.
 */
package com.jalrodex.ad.jijing.ui.home.jj.bean;

public class MyRecord {
	/**
	 * Strings print inside single quotes, numbers and the boolean bare, in the same order as the
	 * constructor arguments.
	 */
	@Override
	public String toString() {
		return "MyRecord{" +
				"audioUrl='" + audioUrl + '\'' +
				", audio_length=" + audio_length +
				", hjkyId=" + hjkyId +
				", listened=" + listened +
				", opened=" + opened +
				", qfid=" + qfid +
				", questionId=" + questionId +
				", taid=" + taid +
				", trainingTime='" + trainingTime + '\'' +
				", userHead='" + userHead + '\'' +
				", userNickName='" + userNickName + '\'' +
				", zan=" + zan +
				", answerTime='" + answerTime + '\'' +
				", xbpgStatus=" + xbpgStatus +
				'}';
	}

	/**
	 * Takes all fourteen fields in declaration order; the runs of ints (audio_length through taid,
	 * apart from opened) and of Strings (trainingTime, userHead, userNickName) can be swapped
	 * without a compile error.
	 */
	public MyRecord(String audioUrl, int audio_length, int hjkyId, int listened, boolean opened, int qfid, int questionId, int taid, String trainingTime, String userHead, String userNickName, int zan, String answerTime, int xbpgStatus) {
		this.audioUrl = audioUrl;
		this.audio_length = audio_length;
		this.hjkyId = hjkyId;
		this.listened = listened;
		this.opened = opened;
		this.qfid = qfid;
		this.questionId = questionId;
		this.taid = taid;
		this.trainingTime = trainingTime;
		this.userHead = userHead;
		this.userNickName = userNickName;
		this.zan = zan;
		this.answerTime = answerTime;
		this.xbpgStatus = xbpgStatus;
	}

	/**
	 * Leaves ints at 0, opened false and Strings null, so toString on a fresh object shows
	 * audioUrl='null' and opened=false.
	 */
	public MyRecord() {
	}

	/**
	 * Fields are public, so setters are not the only way in; direct writes skip nothing, since
	 * each setter only assigns.
	 */
	public String audioUrl;
	public int audio_length;
	public int hjkyId;
	public int listened;
	public boolean opened;
	public int qfid;
	public int questionId;
	public int taid;
	public String trainingTime;
	public String userHead;
	public String userNickName;
	public int zan;
	public String answerTime;
	public int xbpgStatus;


	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getAudio_length() {
		return audio_length;
	}

	public void setAudio_length(int audio_length) {
		this.audio_length = audio_length;
	}

	public int getHjkyId() {
		return hjkyId;
	}

	public void setHjkyId(int hjkyId) {
		this.hjkyId = hjkyId;
	}

	public int getListened() {
		return listened;
	}

	public void setListened(int listened) {
		this.listened = listened;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public int getQfid() {
		return qfid;
	}

	public void setQfid(int qfid) {
		this.qfid = qfid;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getTaid() {
		return taid;
	}

	public void setTaid(int taid) {
		this.taid = taid;
	}

	public String getTrainingTime() {
		return trainingTime;
	}

	public void setTrainingTime(String trainingTime) {
		this.trainingTime = trainingTime;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public int getXbpgStatus() {
		return xbpgStatus;
	}

	public void setXbpgStatus(int xbpgStatus) {
		this.xbpgStatus = xbpgStatus;
	}
}
