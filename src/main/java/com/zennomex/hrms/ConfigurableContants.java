/*
 * Compile-time constants for feature toggles, home pager tab indices, status bar styling and the
 * init-screen progress colors. Because they are static final primitives or constant expressions,
 * Java inlines them into the classes that read them, so changing a value needs those classes
 * rebuilt as well. One flag, USE_IM, is derived from USE_GROUP instead of being set on its own.
 * The color values are raw ARGB ints stored as negative numbers.
 */
package com.zennomex.hrms;

/**
 * 可配常量类
 */

public class ConfigurableContants {


    /* ------------------- APP -------------------------------------------------------------- */
    /**
     * 欢迎页个数
     */
    public static final int WELCOME_PAGE_NUM = 0;

    /**
     * 是否需要初始化应用
     */
    public static final boolean IS_NEED_INIT_APP = true;

    /**
     * 是否支持多国家手机号
     */
    public static final boolean IS_MULCOUNTRY_PHONE = true;

    /**
     * 是否使用多租户
     */
    public static final boolean IS_MULTI_TENANT_MODE = true;


    /**
     * 是否开启日程推送
     */
    public static final boolean IS_CALENDAR_PUSH_ON = false;


    /**
     * 是否校验手势密码/指纹
     */
    public static final boolean IS_FINGERPRINT_PATTERN = true;


    /**
     * 是否显示用户详情
     */
    public static final boolean IS_SHOW_USER_DETAIL = true;

    /*-------------------- UI -------------------------------------------------------------- */


    /**
     * 默认首页
     * VIEWPAGER_FRAGMENT_INFORMATION 0
     * VIEWPAGER_FRAGMENT_APPLICATION 1
     * VIEWPAGER_FRAGMENT_CONTACTS 2
     * VIEWPAGER_FRAGMENT_ME 3
     */
    public static final int VIEWPAGER_DEFAULT_HOME_PAGE = 0;

    /**
     * The four tab indices run 0 to 3 with no gaps, and VIEWPAGER_FRAGMENT_COUNT is 4, so each
     * index is below the count. VIEWPAGER_DEFAULT_HOME_PAGE is 0, which selects this information
     * tab.
     */
    public static final int VIEWPAGER_FRAGMENT_INFORMATION = 0;

    /**
     * A new tab needs its own index here, and VIEWPAGER_FRAGMENT_COUNT must be raised to match.
     */
    public static final int VIEWPAGER_FRAGMENT_APPLICATION = 1;

    public static final int VIEWPAGER_FRAGMENT_CONTACTS = 2;

    /**
     * This is the highest index, one less than VIEWPAGER_FRAGMENT_COUNT.
     */
    public static final int VIEWPAGER_FRAGMENT_ME = 3;

    /**
     * 首页底部按钮的数量
     */
    public static final int VIEWPAGER_FRAGMENT_COUNT = 4;

    /* ---------------------- UI ------------------------------------------ */

    public static final int STATUS_BAR_BACKGROUND_COLOR = -13206485;

    /**
     * 状态栏前景色
     * false：浅色icon和字体
     * true：深色icon和字体
     */
    public static final boolean STATUS_BAR_FOREGROUND_DARKNESS = false;

    /**
     * 首页信息页面状态栏亮度
     */
    public static final boolean INFORMATION_STATUS_BAR_ISDARK = false;

    /**
     * 应用页面状态栏亮度
     */
    public static final boolean APPLICATION_STATUS_BAR_ISDARK = false;

    /**
     * 信息中心页面状态栏亮度
     */
    public static final boolean INFORMATION_CENTER_STATUS_BAR_ISDARK = false;

    /**
     * 联系页面状态栏亮度
     */
    public static final boolean CONTACT_STATUS_BAR_ISDARK = false;


    /* ----------------------APP INIT-------------------------------------------- */
    /**
     * 应用初始化页面进度环颜色
     */


    public static final int[][] APP_INIT_PROGRESS_COLOR = new int[][]{{-13658384}, {-418510}, {-1052689}, {-8799246}, {-3349001, -8799246, -13658384, -3349001}};

    /**
     * 是否支持登陆时显示错误类型
     */
    public static final boolean SHOW_ERROR_DESCRIPTION_WHILE_LOGIN_FAILED = false;


    /*===========================红包===============================*/
    /**
     * 是否使用企业频道
     */
    public static final boolean USE_ENTERPRISE_CHANNEL = false;

    /**
     * 是否使用红包
     */
    public static final boolean USE_RED_PACKET = false;

    /*===========================默认记住密码===========================*/
    /**
     * 是否默认记住密码
     */
    public static final boolean DEFAULT_REMEMBER_PASSWORD = true;


    /*===========================群聊===============================*/
    /**
     * 是否使用群聊功能
     */
    public static final boolean USE_GROUP = false;

    /*===========================即时通讯===============================*/
    public static final boolean USE_IM = USE_GROUP;
    /**
     * USE_IM follows USE_GROUP, which is false. With USE_RONGYUN also false, the instant messaging
     * switches in this class are all off.
     */
    public static final boolean USE_RONGYUN = false;
    /**
     * This flag is set separately from USE_RONGYUN, so turning that one on does not turn this one
     * on.
     */
    public static final boolean USE_RONGYUN_VIDEO_AUDIO = false;


}
