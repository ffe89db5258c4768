package com.jalrodex.ad.jijing.ui.home.information.bean;

import java.io.Serializable;

/**
 * 文章的分类；id 为 1 是视频文章
 */
public class MyArticleType implements Serializable {
    /**
     * id and name default to 0 and null until filled.
     */
    public int id;
    public String name;

    public MyArticleType() {
        super();
    }
}
