/*
 * Holds one question's data as public fields with matching getters and setters, and is
 * Serializable. QuestionAdapter reads qindex and content to build the row text and shows done and
 * browseCount as numbers. Three fields hold nested holders (Audios, Samples, Videos), each
 * wrapping one item, beside the plain String fields audio, sample and video; the two forms are set
 * independently of each other.
 */
package com.jalrodex.ad.jijing.ui.home.jj.bean;

import com.jalrodex.ad.jijing.annotation.CustomAnnotation;

import java.io.Serializable;

public class JJQuestion implements Serializable {
	
	public String audio;
	/**
	 * audios, samples and videos are the only fields marked with CustomAnnotation.
	 */
	@CustomAnnotation
	public Audios audios;
	/**
	 * Shown as plain text in the row's tv_browse_count view.
	 */
	public int browseCount;
	public String content;
	/**
	 * Shown as plain text in the row's tv_listen_count view.
	 */
	public int done;
	public int forecastId;
	public int hjkyId;
	public String keys;
	public String lastTime;
	public int qfid;
	/**
	 * Prefixed to content with a dot in the list row, so 3 and "Hi" give "3.Hi"; its digit count
	 * sets where the blue span ends.
	 */
	public int qindex;
	public int questionBankId;
	public String sample;
	@CustomAnnotation
	public Samples samples;
	public String tagIds;
	public String tags;
	public String translation;
	public String type;
	public String video;
	@CustomAnnotation
	public Videos videos;
	public int zan;
	
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public Audios getAudios() {
		return audios;
	}
	public void setAudios(Audios audios) {
		this.audios = audios;
	}
	public int getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}
	public int getHjkyId() {
		return hjkyId;
	}
	public void setHjkyId(int hjkyId) {
		this.hjkyId = hjkyId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getDone() {
		return done;
	}
	public void setDone(int done) {
		this.done = done;
	}
	public int getForecastId() {
		return forecastId;
	}
	public void setForecastId(int forecastId) {
		this.forecastId = forecastId;
	}
	public String getKeys() {
		return keys;
	}
	public void setKeys(String keys) {
		this.keys = keys;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public int getQfid() {
		return qfid;
	}
	public void setQfid(int qfid) {
		this.qfid = qfid;
	}
	public int getQindex() {
		return qindex;
	}
	public void setQindex(int qindex) {
		this.qindex = qindex;
	}
	public int getQuestionBankId() {
		return questionBankId;
	}
	public void setQuestionBankId(int questionBankId) {
		this.questionBankId = questionBankId;
	}
	public String getSample() {
		return sample;
	}
	public void setSample(String sample) {
		this.sample = sample;
	}
	public Samples getSamples() {
		return samples;
	}
	public void setSamples(Samples samples) {
		this.samples = samples;
	}
	public String getTagIds() {
		return tagIds;
	}
	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getTranslation() {
		return translation;
	}
	public void setTranslation(String translation) {
		this.translation = translation;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public Videos getVideos() {
		return videos;
	}
	public void setVideos(Videos videos) {
		this.videos = videos;
	}
	public int getZan() {
		return zan;
	}
	public void setZan(int zan) {
		this.zan = zan;
	}

	/**
	 * String fields appear inside single quotes and nested holders through their own toString; a
	 * null value prints as the word null, quoted for Strings.
	 */
	@Override
	public String toString() {
		return "JJQuestion{" +
				"audio='" + audio + '\'' +
				", audios=" + audios +
				", browseCount=" + browseCount +
				", content='" + content + '\'' +
				", done=" + done +
				", forecastId=" + forecastId +
				", hjkyId=" + hjkyId +
				", keys='" + keys + '\'' +
				", lastTime='" + lastTime + '\'' +
				", qfid=" + qfid +
				", qindex=" + qindex +
				", questionBankId=" + questionBankId +
				", sample='" + sample + '\'' +
				", samples=" + samples +
				", tagIds='" + tagIds + '\'' +
				", tags='" + tags + '\'' +
				", translation='" + translation + '\'' +
				", type='" + type + '\'' +
				", video='" + video + '\'' +
				", videos=" + videos +
				", zan=" + zan +
				'}';
	}
	/**
	 * Arguments follow field declaration order and many neighbours share a type (int runs such as
	 * forecastId, hjkyId and qfid, qindex, questionBankId; String runs such as tagIds, tags,
	 * translation, type), so a swap compiles silently. Every field is copied from its argument as
	 * given, with no checks.
	 */
	public JJQuestion(String audio, Audios audios, int browseCount,
			String content, int done, int forecastId, int hjkyId, String keys,
			String lastTime, int qfid, int qindex, int questionBankId,
			String sample, Samples samples, String tagIds, String tags,
			String translation, String type, String video, Videos videos,
			int zan) {
		super();
		this.audio = audio;
		this.audios = audios;
		this.browseCount = browseCount;
		this.content = content;
		this.done = done;
		this.forecastId = forecastId;
		this.hjkyId = hjkyId;
		this.keys = keys;
		this.lastTime = lastTime;
		this.qfid = qfid;
		this.qindex = qindex;
		this.questionBankId = questionBankId;
		this.sample = sample;
		this.samples = samples;
		this.tagIds = tagIds;
		this.tags = tags;
		this.translation = translation;
		this.type = type;
		this.video = video;
		this.videos = videos;
		this.zan = zan;
	}
	/**
	 * Leaves every int at 0 and every reference null; a row bound from such an object reads
	 * "0.null".
	 */
	public JJQuestion() {
		super();
	}
	
}
