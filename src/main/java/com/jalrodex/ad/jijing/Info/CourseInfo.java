/*
 * Bean for one open course, filled through its setters. Only the title, teacher and publish date
 * have getters, and these are what the period screen shows on each course row.
 */
package com.jalrodex.ad.jijing.Info;

/**
 * 一期机经中的一节公开课（exam_list 中 open_courses 元素的 data）
 */
public class CourseInfo {
    private String audio_stream;
    private String category;
    private String course_picture;
    private String create_at;
    private String description;
    /**
     * This is a primitive int, so it reads 0 until setForecast_topic_id is called; the same holds
     * for id, pub_status, top and video_type.
     */
    private int forecast_topic_id;
    private int id;
    private String number;
    private int pub_status;
    private String publish_date;
    private String teacher;
    private String title;
    private int top;
    private String updated_at;
    private String vhall_id;
    private int video_type;

    public void setAudio_stream(String audio_stream) {
        this.audio_stream = audio_stream;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCourse_picture(String course_picture) {
        this.course_picture = course_picture;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForecast_topic_id(int forecast_topic_id) {
        this.forecast_topic_id = forecast_topic_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPub_status(int pub_status) {
        this.pub_status = pub_status;
    }

    /**
     * Null if never set; JiJingClassificationActivity turns null into "" before joining it after
     * the teacher.
     */
    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    /**
     * JiJingClassificationActivity shows this value followed by two spaces and the publish date,
     * replacing a null teacher with "" so the word null never appears.
     */
    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    /**
     * Passed as is to the course row's title view.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVhall_id(String vhall_id) {
        this.vhall_id = vhall_id;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }
}
