/*
 * Plain public fields with no logic; until filled, the ints read 0 and the strings null.
 */
package com.jalrodex.ad.jijing;

/**
 * 当前登录的用户，由 LoginUtils 从登录返回的数据填充
 */
public class UserData {
    public int id;
    public String userName;
    public String uniqueName;
    public String userEmail;
    public String userTel;
    /** 头像地址 */
    public String userHead;
    /** 2 为可以练习、关注、收藏的用户 */
    public int userType;
    /** 小马称号 */
    public String title;
}
