package com.jalrodex.ad.jijing.ui.home.information.bean;

import java.io.Serializable;

/**
 * 文章的作者（专栏）；随 MyArticleInfo 放进 Intent，所以要 Serializable
 */
public class MyAuthor implements Serializable {
    public int id;
    public String nickName;

    /**
     * Fields stay 0 and null until set.
     */
    public MyAuthor() {
        super();
    }
}
