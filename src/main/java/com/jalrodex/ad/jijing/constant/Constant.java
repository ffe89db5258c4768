package com.jalrodex.ad.jijing.constant;

import com.jalrodex.ad.jijing.Info.CourseInfo;
import com.jalrodex.ad.jijing.Info.MainInfo;

import java.util.List;

/**
 * 旧版页面之间共用的数据
 */
public class Constant {
    /** 首页的各期机经，解析成功前为 null */
    public static List<MainInfo> list;
    /** 当前所选一期的公开课 */
    public static List<CourseInfo> courseInfos;
    /** 系列应用是否已加载 */
    public static boolean shot;
    /** 经典加试是否已加载 */
    public static boolean strail;
    /** 当前所选一期的 id，由机经分类页设置，其他机经按它取数据 */
    public static String id;
    /** 每期的套题名称，也作为 topic_id 发给服务器 */
    public static String[] TAOTI_STRINGS = { "第一套", "第二套", "第三套", "第四套", "第五套", "第六套" };
    /** 音频缓存目录（末尾不带 "/"），由 MyCacheUtil.getInstance 设置 */
    public static String MyCachePath;
}
