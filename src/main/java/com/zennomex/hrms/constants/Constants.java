/*
 * Holds the app's fixed values: server addresses, endpoint paths, storage and intent keys, request
 * and view-type codes, error codes and messages, and the SQL and column names for a local hotpatch
 * table and a contacts table. Most endpoint values have no scheme or host, so they only become
 * full addresses once joined with a base such as BASE_URL. Many contain String.format placeholders
 * that callers fill in, in the order the placeholders appear. The only method, getUrlCommonApi,
 * builds a query for the generic "r/api" gateway and can append extra formatted parameters.
 */
package com.zennomex.hrms.constants;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Every member is static, so the class holds no per-instance state and never needs to be created.
 */
public class Constants {

    /**
     * Unlike BASE_URL, this address uses plain http and has no port or path segment; MAN_HEADER
     * further down is an address under this same host.
     */
    public static final String HOT_PATCH_BASE_URL = "http://patch.example/";
    /**
     * Ends with '/', so a relative path like "i/api/staff/detail" can follow it directly; the few
     * paths below that start with '/' combine differently, depending on whether the caller
     * concatenates or resolves them.
     */
    public static final String BASE_URL = "https://app.example:8888/hmapBackend/";

    /**
     * Ends in "id_token_hint=" with no placeholder, so the caller appends the raw token text
     * directly after the '='.
     */
    public static final String URL_OKTA_LOGOUT = "/logout?id_token_hint=";

    // The password goes in the request body, not in this URL.
    public static final String URL_LOGIN = "oauth/token?client_id=YOUR_CLIENT_ID" +
            "&client_secret=YOUR_CLIENT_SECRET" +
            "&grant_type=password" +
            "&username=%s";

    /**
     * Along with URL_POST_UPDATE_CUSTOM_DETAIL further down, this is one of a read/update pair
     * under "i/api/staff".
     */
    public static final String URL_CUSTOM_DETAIL = "i/api/staff/customDetail";

    /**
     * The single %s takes the showType value; for example, String.format(URL_HOME_IMG, "1") gives
     * "api/jdbanner/getBannersOrSplash?showType=1".
     */
    public static final String URL_HOME_IMG = "api/jdbanner/getBannersOrSplash?showType=%s";
    /**
     * Unlike URL_HOME_IMG, this path starts with '/' and sits under "i/api", so it is not a simple
     * variant of the path above.
     */
    public static final String URL_HOME_IMG_MULTI = "/i/api/getBannerOrSplash?showType=%s";

    //获取联系人的接口
    public static final String URL_CONTACT_USERS_DETAIL = "i/api/staff/batchUserDetail";
    /**
     * Unlike the endpoints above it, which look up one staff member, this one returns a
     * department's staff, including child departments.
     */
    public static final String URL_CONTACT_DEPTS_STAFF = "i/api/dept/getDeptStaffIncludeChildren";
    /**
     * URL_POST_CONTACT_SEARCH_PAGE below is the paged form of this same staff query.
     */
    public static final String URL_CONTACT_SEARCH = "i/api/staff/query";
    /**
     * Paged search; the page values go in the request rather than in this path, which has no
     * placeholders.
     */
    public static final String URL_POST_CONTACT_SEARCH_PAGE = "i/api/staff/queryByPage";

    /**
     * Has no query placeholders, so the staff identifier has to be sent outside the path.
     */
    public static final String URL_GET_USER_DETAIL = "i/api/staff/detail";

    /**
     * Item view-type codes 1 and 2; they only need to differ from each other.
     */
    public static final int CHAT_VIEWTYPE_ONE = 1;
    public static final int CHAT_VIEWTYPE_TWO = 2;

    /**
     * Two placeholders, filled in order: sysName first, then apiName. It uses the same gateway as
     * getUrlCommonApi, but without the userName parameter.
     */
    public static final String URL_POST_WEB_CONTACT = "r/api?sysName=%s&apiName=%s";

    //提交验证码
    public static final String URL_DOUBLE_CHECK = "i/api/secondCheckVerificationCode";
    /**
     * Posts to the same "channelMenu" area as URL_GET_CHANNEL_MENU, which reads a channel's menu
     * buttons.
     */
    public static final String URL_POST_STANDARD_MSG = "i/api/channelMenu/sendStandardMsg";
    //开启或关闭新消息免打扰
    public static final String URL_POST_SET_DISTURB = "i/api/rongCloudGroup/setMessageFree";
    //获取群聊消息免打扰设置
    public static final String URL_POST_GET_DISTURB = "i/api/rongCloudGroup/getMessageFree";
    //解除绑定
    public static final String URL_POST_UNBIND_GROUP = "i/api/rongCloudGroup/unboundRelationship";
    //发布新公告
    public static final String URL_POST_NEW_BULLETIN = "i/api/rongCloudGroup/insertGroupBulletin";
    //群主转让
    public static final String URL_POST_CHANGE_GROUP_MASTER = "i/api/rongCloudGroup/changeGroupMaster";
    //更换头像
    public static final String URL_POST_UPDATE_GROUP_AVATAR = "i/api/rongCloudGroup/updateGroupAvatar";
    //修改群名称
    public static final String URL_POST_UPDATE_GROUP_NAME = "i/api/rongCloudGroup/updateGroupName";
    //批量绑定
    public static final String URL_POST_BIND_GROUP = "i/api/rongCloudGroup/addBindingGroupsStaff";
    //解散群聊
    public static final String URL_POST_DISMISS_GROUP = "i/api/rongCloudGroup/dismissGroup";
    //模糊搜索联系人和群
    public static final String URL_POST_SEARCH_GROUP = "i/api/rongCloudGroup/fuzzyQueryGroupAndMember";
    //根据userId获取分组/标签信息
    public static final String URL_GET_BINDING_GROUP_LIST = "i/api/rongCloudGroup/finAllBindingGroupsByUserId";
    //根据群组ID查询群公告
    public static final String URL_GET_LATEST_BULLETIN = "i/api/rongCloudGroup/queryNewestBulletin?groupId=%s";

    /**
     * The code sent with URL_GET_CODE is checked here; URL_DOUBLE_CHECK above is the second-check
     * variant.
     */
    public static final String URL_POST_CHECK_CODE = "i/api/verificationCode";

    /**
     * A separate verification endpoint used when changing the mobile number.
     */
    public static final String URL_POST_MODIFY_MOBILE = "i/api/modifyMobileVerificationCode";

    //获取消息分组信息
    public static final String URL_GET_SYSTEM_MESSAGE_LIST = "i/api/userMessage/queryMessageList";
    //获取消息分组信息（含最新一条消息到底和未读消息数量）
    public static final String URL_GET_MSGLIST_UNREAD_MSG = "i/api/userMessage/queryMessageListAndUnreadMessage";
    //获取当前分组消息历史信息
    public static final String URL_GET_MSG_BEFORE_MSGLINEID = "i/api/userMessage/queryMessageDetailByMessageLineId?messageGroupCode=%s%s&pagesize=%d";
    //获取指定分组下消息详情
    public static final String URL_GET_MESSAGE_DETAIL = "i/api/userMessage/queryMessageDetail?page=%d&pagesize=%d&messageGroupCode=%s";
    //获取指定分组下未读消息
    public static final String URL_GET_MESSAGE_GROUP_UNREAD = "i/api/userMessage/queryMessageDetailUnread?messageGroupCode=%s";
    //获取指定分组下消息详情
    public static final String URL_GET_MESSAGE_DETAIL_LIST = "i/api/userMessage/queryMessageDetailByMessageLineId?messageGroupCode=%s%s&pagesize=%s";
    //消息设置已阅
    public static final String URL_SET_MESSAGE_READ = "i/api/userMessage/setMessageRead";

    //获取公众号消息
    public static final String URL_QUERY_MESSAGE_LIST_AND_UNREAD_MESSAGE = "i/api/corpMessage/queryMessageListAndUnreadMessage";
    //获取当个公众号历史消息
    public static final String URL_QUERY_CHANNEL_MESSAGE_DETAIL_BY_MESSAGElINEiD = "i/api/corpMessage/queryChannelMessageDetailByMessageLineId?pagesize=%s&channelId=%s";
    //获取公众号详情消息
    public static final String URL_QUERY_CHANNEL_MESSAGE_DETIAL = "i/api/corpMessage/queryChannelMessageDetail?channelId=%s&page=%s&pagesize=%s";
    //将公众号消息详情设置已读
    public static final String URL_SET_CHANNEL_MESSAGE_READ = "i/api/corpMessage/setChannelMessageRead";
    //群内成员数据查询
    public static final String URL_GET_QUERY_QUANTITY = "/i/api/rongCloudGroup/queryQuantity?groupId=%s";
    /**
     * The %s is the userId; for example, an id of "42" gives
     * "...queryAllGroupListByUserId?userId=42".
     */
    public static final String URL_GET_GROUP_LIST = "i/api/rongCloudGroup/queryAllGroupListByUserId?userId=%s";
    //获取所有渠道
    public static final String URL_GET_ALL_MOBILE_CHANNEL = "i/api/mobileChannel/queryAllMobileChannel?userId=%s";
    //判断用户是否有创建渠道权限
    public static final String URL_GET_CHECK_CHANNEL_SETTING_PERMISSION = "i/api/mobileChannel/checkChannelIdPermission?channelId=%s";
    //获取我的渠道
    public static final String URL_GET_MY_MOBILE_CHANNEL = "i/api/mobileChannel/queryMyMobileChannel?userId=%s";
    //查询群聊详情
    public static final String URL_GET_GROUP_INFO_BY_ID = "i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s";
    //查询群成员列表
    public static final String URL_GET_GROUP_MEMBER_LIST = "i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s";
    //退出群聊
    public static final String URL_POST_QUIT_GROUP = "i/api/rongCloudGroup/quiteGroup";
    //创建群聊
    public static final String URL_IM_ADD_GROUP = "i/api/rongCloudGroup/createGroup";
    /**
     * Sits under "api/public" rather than "i/api", like URL_POST_SET_TOKEN and URL_GET_CODE; the
     * %s is the lookup key.
     */
    public static final String URL_GET_COUNTRY_CODE = "api/public/telephoneCode?key=%s";
    /**
     * This endpoint is also under the public "api" prefix.
     */
    public static final String URL_POST_SET_TOKEN = "api/public/passwd/setToken";
    //菜单热度
    public static final String URL_MENU_CLICK = "i/api/application/usage";
    //菜单到底哪个分组
    public static final String URL_GET_MENU_BY_GROUP_ID = "i/api/messageGroup/queryMenuByGroup?code=%s";
    //公告设置已阅
    public static final String URL_AGREE_NOTICE = "i/api/announcement/setHaveRead";
    //公告列表
    public static final String URL_GET_NOTICE = "r/api?sysName=johnDeere&apiName=queryNeedPopAnnoucementListToNative&userName=%s";
    //获取授权码
    public static final String URL_NET_APP = "oauth/authorize?client_id=YOUR_CLIENT_ID" +
            "&client_secret=YOUR_CLIENT_SECRET" +
            "&response_type=code" +
            "&grant_type=authorization_code" +
            "&redirect_uri=%s";

    //渠道菜单
    public static final String URL_GET_CHANNEL_MENU = "i/api/channelMenu/selectMenuButtonByChannelId?channelId=%s";
    //报表列表
    public static final String URL_POST_FORM = "r/api?sysName=johnDeere&apiName=queryReportList";
    /**
     * Posts to the "corpChannel" area, which is separate from the "mobileChannel" queries above.
     */
    public static final String URL_ATTACH_CHANNEL = "i/api/corpChannel/attachChannel";
    //消息几何获取消息类型
    public static final String URL_GET_SELECT_MSG_TYPE = "i/api/selectCollectMsgType";
    //获取我收藏的消息
    public static final String URL_POST_SELECT_MY_COLLECT_MSG = "i/api/selectMyCollectMsg?page=%d&pageSize=%d";
    //获取融云token
    public static final String URL_GET_THIRD_TOKEN = "i/api/thirdparty/getToken";
    //上传融云自定义头像
    public static final String URL_IM_UPLOAD_AVATAR = "i/api/rongCloudObjectUpload";
    //部门根据ID获取
    public static final String URL_DEPT_INFO_BY_ID = "i/api/dept/getDetail";
    //获取人员部门信息
    public static final String URL_DEPT_INFO = "i/api/dept/getStaffDeptInfo";
    /**
     * Holds the same path as URL_DEPT_INFO, so both constants reach the same endpoint.
     */
    public static final String URL_DEPT_STAFF_INFO = "i/api/dept/getStaffDeptInfo";
    //入群申请
    public static final String URL_JOINT_INTO_GROUP = "i/api/rongCloudGroup/joinGroup";
    //获取应用列表接口
    public static final String URL_APP_LIST = "i/api/appUpdateSce";
    //获取app硬设置接口
    public static final String URL_APP_OPTION = "i/api/device/getInfo";
    //收集设备信息
    public static final String URL_POST_COLLECT_DEVICE_INFO = "i/api/device/collect";
    //============================hotfix===================================
    //热修复下载统计
    public static final String URL_DOWNLOAD_STATUS = "i/api/hotfixStatistics/statistical";
    //电池录单单点正向接口
    public static final String URL_POST_BATTERY_SINGLE_LOGIN = "i/api/epmMain/singleApi";
    //设备信息收集地址
    public static final String URL_DEVICE_INFO_COLLECT = "i/api/device/collect";
    /**
     * Collecting a message goes here; URL_POST_SELECT_MY_COLLECT_MSG reads collected messages back
     * a page at a time.
     */
    public static final String COLLECT_MSG = "i/api/collectMsg";
    //获取验证码
    public static final String URL_GET_CODE = "api/public/sendVerificationCode";
    //上传头像
    public static final String URL_UPLOAD = "api/iconUpload";
    //PATH DATA
    public static final String USER_ID = "user_id";
    /**
     * The constants from here on are key strings; code only matches them by value, so changing a
     * value stops it matching anything stored or passed under the old one.
     */
    public static final String SHAREDPREFERENCE_NAME = "hrms_sharedpreference";
    public static final String HIDE_TOOLBAR = "hide_toolbar";
    public static final String TITLE = "title";
    /**
     * A fallback title, used where no title is supplied under the TITLE key.
     */
    public static final String DEFAULT_TITLE = "会话";
    public static final String RONGYUN_TOKEN = "rongyun_token";
    public static final String TARGET_ID = "targetId";
    public static final String TOKEN = "token";
    public static final String SELECT_IMG = "select_img";
    /**
     * Request code 1; the image-select result code below is 12, so the two can be told apart when
     * a result arrives.
     */
    public static final int REQUEST_CODE_SEND_IMG = 1;
    public static final int IMAGESELECT_RESULT_CODE = 12;
    public static final String FORBID_SCREENSHOOT = "forbid_screenshoot";
    public static final String CLOSE_INFOR_PUSH = "close_infor_push";
    /**
     * Unlike most keys nearby, this value is upper-case, and lookups must match its case exactly.
     */
    public static final String IS_SET_LOCK = "IS_SET_LOCK";
    public static final String IS_FIRST_USE = "is_first_use";
    public static final String PATTERN_WRONG_TIMES = "pattern_wrong_time";
    public static final String PATTERN_PASSWORD = "pattern_password";
    public static final String PATTERN_PASSWORD_TOGGLE = "pattern_password_toggle";
    public static final String FINGERPRINT_LOCK = "fingerprint_lock";
    public static final String SAVE_USER_NAME = "save_user_name";
    public static final String SAVE_USER_AVATAR = "save_user_avatar";
    public static final String USER_ACOUNT = "user_acount";
    public static final String DEPARTMENT_TITLE = "department_title";
    public static final String COMPANY_NAME = "company_name";
    public static final String MENU_ID = "menuId";
    public static final String APP_VERSION = "app_version";
    public static final String USER_PASSWORD = "user_password";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String USER_NAME = "user_name";
    public static final String USER_BEAN = "user_bean";
    /**
     * Set to -1, a value no zero-based index can take, so it can mean "all" without clashing with
     * a real position.
     */
    public static final int INDEX_ALL = -1;
    public static final String TARGE_PATH = "target_path";
    public static final String TO_ALL = "to_all_application_list";
    public static final String LOOK_IMAGE_DETAIL_KEY = "look_image_detail_key";
    public static final String MESSAGE_BEAN = "MESSAGE_BEAN";
    public static final String CONTACT_EXTRA = "contact_extra";
    public static final String ACTIVITY_ID_EXTRA = "activityId";
    public static final String PUSH_EXTRA = "PUSHEXTRA";
    public static final String PUSH_BEAN = "PUSH_BEAN";
    /**
     * Holds the empty string.
     */
    public static final String EMPTY_STRING = "";
    public static final String TARGETURL = "target_url";
    //下载线程最大数量
    public static final int THREAD_POOL_SIZE = 3;
    /**
     * Also 3, but kept separate from THREAD_POOL_SIZE so that one pool size can change without the
     * other.
     */
    public static final int IMGSELECT_THREAD_POOL_COUNT = 3;
    //引导页数量
    public static final int SPLASH_VIEWWPAGER_COUNT = 4;
    /**
     * Like TASK_CLASS_IFICATION on the next line, this is a bare key; TASK_CLASS_IFICATION's value
     * is in mixed case.
     */
    public static final String INFORMATION_LIST = "information_list";
    public static final String TASK_CLASS_IFICATION = "Taskclassification";
    //本地缓存的联系人列表
    public static final String CACHE_COLLEAGUE_LIST = "cache_colleague_list";
    public static final String CACHE_CONTACT_COMPANY = "cache_contact_company";
    public static final String CACHE_CONTACT_COMPANY_TITLE = "cache_contact_company_title";
    /**
     * Contact list row types 1 and 2.
     */
    public static final int CONTACT_ADPTER_VIEW_TYPE_ONE = 1;
    public static final int CONTACT_ADPTER_VIEW_TYPE_TWO = 2;
    /**
     * Must be greater than the largest view type used; the types here are 1 and 2, so a count of 3
     * covers the index range 0 to 2.
     */
    public static final int CONTACT_ADATER_VIEWTYPE_COUNT = 3;
    public static final String BUNDLE_EXTRA = "BUNDLE_EXTRA";
    public static final String BATTERY_LOGIN_EXTRA = "batteryloginertra";
    public static final String USER_DETAIL_INFOR = "user_detail_infor";
    public static final String COLLECT_USER_DEIVICE_INFOR = "collect_user_device_infor";
    public static final String URL_POST_UPDATE_CUSTOM_DETAIL = "i/api/staff/updateCustomDetail";
    //人员详情
    public static final String CACHE_PERSON_INFOR = "cache_person_infor";
    /**
     * The table name carries a "_v4" suffix, so rows stored under a table with any other suffix
     * are not read through this name.
     */
    public static final String TB_OFTEN_CONTACT = "tb_often_contact_v4";
    /**
     * Column names for the table above; each value is the literal column name, and
     * TB_INDEX_TARGET_ID has the same value as TARGET_ID.
     */
    public static final String TB_INDEX_USER_ID = "userId";
    public static final String TB_INDEX_ACCOUNT_NUMBER = "accountNumber";
    public static final String TB_INDEX_DATE = "date";
    public static final String TB_INDEX_TARGET_ID = "targetId";
    public static final String TB_INDEX_TARGET_NAME = "targetName";
    public static final String TB_INDEX_TARGET_TEL = "targetTel";
    public static final String TB_INDEX_TARGET_URL = "targetUrl";
    //获取缓存的微服务列表
    public static final String CACHE_APPLICATION_MENU = "cache_application_menu";
    //上次退出应用的时间
    public static final String LAST_EXIT_TIME = "last_exit_time";
    /**
     * The value is upper-case, like IS_SET_LOCK.
     */
    public static final String IS_INIT_APPS = "IS_INIT_APPS";
    //标记显示系统更新总开关
    public static final String IS_SHOW_UPDATE = "is_show_update";
    //标记该版本是否点击不再提醒
    public static final String APP_UPDATE_NO_REMIND = "app_update_no_remind_for_version";
    //开启水印
    public static final String WARTER_MARK = "warter_mark";

    //最大可以新建或者邀请好友的数量
    public static final int MAX_CREATE_OR_INVITE_COUNT = 500;
    //显示文本
    public static final int SEND_TEXT_INFORMATION = 18;
    //显示图片
    public static final int SEND_IMAGE_INFORMATION = 17;

    /**
     * A separate key from CACHE_COLLEAGUE_LIST and CACHE_CONTACT_COMPANY, so each cached set is
     * stored on its own.
     */
    public static final String CACHE_CONTACT_DATA = "cache_contact_data";
    //网络异常
    public static final int IOEXCEPTION = 1;
    //无效
    public static final int INVALID = 2;
    /**
     * This message goes with the IOEXCEPTION code 1; INVALID_TIP on the next line goes with
     * INVALID code 2.
     */
    public static final String IOEXCEPTION_TIP = "请求失败，请稍后再试";
    public static final String INVALID_TIP = "用户名或密码错误";
    /**
     * These three are status strings compared by exact value, and the case of each differs.
     */
    public static final String NO_PERMISSION = "NoPermission";
    public static final String NEED_LOGIN = "NEED_LOGIN";
    public static final String ONLINE = "ONLINE";
    public static final String CHECK_APP_UPDATE = "check_app_update";
    public static final String USER_LOGIN_ACOUNT = "login_user_account";
    public static final String MENU_TYPE = "menu_type";
    public static final String INFORMATION_CLASS = "informationClass";
    /**
     * Contact error codes: no network is 0, a service error is 1, and no more data is 2. They are
     * declared out of numeric order.
     */
    public static final int CONTACT_ERROR_SERVICE = 1;
    public static final int CONTACT_ERROR_NO_NET = 0;
    public static final int CONTACT_ERROR_NO_MORE_DATA = 2;
    public static final String INNER = "inner";
    public static final String REGARDING_OBJECT_ID = "REGARDING_OBJECT_ID";
    public static final String MENU_LOCAL = "LOCAL";
    public static final String FORM_REPORT_CODE = "FORM_REPORT_CODE";
    public static final String KEY = "key";
    public static final String INFORMATION_DELETE_ITEMS = "information_delete_items";
    public static final String MAINTAIN_RESPONSE = "MAINTAIN_RESPONSE";
    /**
     * The value stored under MAINTAIN_RESPONSE comes from this endpoint's content.
     */
    public static final String URL_GET_MAINTAIN_INFO = "i/api/queryNewWholeContent";
    //男人默认头像
    public static final String MAN_HEADER = "http://patch.example/upload/male-36@2x.png";
    //拨打电话权限请求码
    public static final int PERMISION_REQUEST_CODE_CALL_PHONE = 17;


    //创建表
    public static final String CREATE = "create";

    /**
     * The column names here must match the HOTPATCH_TABLE_* constants below. There is no IF NOT
     * EXISTS clause, so SQLite rejects the statement if a hotpatch table already exists, and it
     * can succeed only once per database.
     */
    public static final String CREATE_HOTPATCH_DB = "create table hotpatch(_id integer primary key autoincrement," +
            "name  text," +
            "version  text," +
            "code  text," +
            "localpath  text)";

    /**
     * Pairs with CREATE as an action tag.
     */
    public static final String DELETE = "delete";

    /**
     * Matches the table name in CREATE_HOTPATCH_DB.
     */
    public static final String HOTPATCH_TABLE_NAME = "hotpatch";

    /**
     * These four column names match the text columns in CREATE_HOTPATCH_DB; _id is the only column
     * without a constant.
     */
    public static final String HOTPATCH_TABLE_INDEX_NAME = "name";

    public static final String HOTPATCH_TABLE_INDEX_VERSION = "version";

    public static final String HOTPATCH_TABLE_INDEX_LOCAL_PATH = "localpath";

    public static final String HOTPATCH_TABLE_INDEX_CODE = "code";


    /**
     * Builds a gateway query from sysName, apiName and userName, and appends extra parameters only
     * when paramScheme has content. For example, ("hr", "list", "u1", "page=%d&size=%d", 1, 20)
     * gives "r/api?sysName=hr&apiName=list&userName=u1&page=1&size=20". Values are inserted as
     * they are, with no URL encoding.
     */
    public static String getUrlCommonApi(String sysName, String apiName, String userName, String paramScheme, Object... params) {
        // A local template with three %s placeholders, filled in order; a null argument is written
        // as the text "null".
        String URL_COMMON_API = "r/api?sysName=%s&apiName=%s&userName=%s";
        //如果没有就不拼接
        if (TextUtils.isEmpty(paramScheme)) {
            // TextUtils.isEmpty is true for both null and "", so in either case params is ignored
            // and the three-parameter query is returned.
            return String.format(Locale.getDefault(), URL_COMMON_API, sysName, apiName, userName);
        } else {
            // paramScheme is a format string for the varargs. Too few params makes String.format
            // throw, and extra ones are ignored. The device locale is used, so %d output follows
            // that locale's digits.
            return String.format(Locale.getDefault(), URL_COMMON_API, sysName, apiName, userName) + "&" + String.format(Locale.getDefault(), paramScheme, params);
        }
    }

}
