/*
 * One user message parsed from JSON. Its type holds one of the five constants, which
 * MessageAdapter uses to choose the screen a tap opens, and an isRead of 0 marks it unread.
 */
package com.jalrodex.ad.jijing.ui.home.me.bean;

import com.jalrodex.ad.jijing.factory.BeanFactoryImpl;

/**
 * 我的消息
 */

public class MyMessage {

    //发音练习
    public static final int RECORD = 1;
    //文章练习
    public static final int WRITE = 2;
    //评论
    public static final int COMMENT = 3;
    //回复
    public static final int RESPONSE = 4;
    //关注
    public static final int ATTENTION = 5;

    public long addTime;
    public String dateTime;
    public int id;
    public int isRead;
    public String message;
    public int objId;
    public int type;
    public int userId;
    public int triggerId;


    public static MyMessage parseJson(String json) {
        return new BeanFactoryImpl().parseJson(json, MyMessage.class);
    }

    public MyMessage() {
    }
}
