/*
 * Holds one exam period. homePageAdapter shows the title, and the id and course list are kept
 * alongside it; info stays null until setInfo is called.
 */
package com.jalrodex.ad.jijing.Info;

import java.util.List;

/**
 * 一期机经（exam_list 的 data 元素）
 */
public class MainInfo {
    private String title;
    private int id;
    /** 该期的公开课 */
    private List<CourseInfo> info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<CourseInfo> getInfo() {
        return info;
    }

    public void setInfo(List<CourseInfo> info) {
        this.info = info;
    }
}
