/*
 * Stand-in for the YouTui share SDK's cn.pelrito.ytcore.login.AuthUserInfo (not served by any
 * registry): the profile a platform sign-in returns, as the platform's name ("qq", "sina",
 * "wechat") and its fields by name (e.g. "openid", "nickName").
 */
package cn.pelrito.ytcore.login;

import java.util.HashMap;
import java.util.Map;

public class AuthUserInfo {
    private final String platform;
    private final Map<String, String> fields;

    public AuthUserInfo(String platform, Map<String, String> fields) {
        this.platform = platform;
        this.fields = new HashMap<>(fields);
    }

    public boolean isQqPlatform() { return "qq".equals(platform); }
    public boolean isSinaPlatform() { return "sina".equals(platform); }
    public boolean isWechatPlatform() { return "wechat".equals(platform); }

    public String getQqUserInfoResponse() { return fields.get("userInfoResponse"); }
    public String getQqOpenid() { return fields.get("openid"); }
    public String getQqGender() { return fields.get("gender"); }
    public String getQqImageUrl() { return fields.get("imageUrl"); }
    public String getQqNickName() { return fields.get("nickName"); }
    public String getSinaUserInfoResponse() { return fields.get("userInfoResponse"); }
    public String getSinaUid() { return fields.get("uid"); }
    public String getSinaGender() { return fields.get("gender"); }
    public String getSinaName() { return fields.get("name"); }
    public String getSinaProfileImageUrl() { return fields.get("profileImageUrl"); }
    public String getSinaScreenname() { return fields.get("screenName"); }
    public String getWeChatUserInfoResponse() { return fields.get("userInfoResponse"); }
    public String getWechatOpenId() { return fields.get("openid"); }
    public String getWechatCountry() { return fields.get("country"); }
    public String getWechatImageUrl() { return fields.get("imageUrl"); }
    public String getWechatLanguage() { return fields.get("language"); }
    public String getWechatNickName() { return fields.get("nickName"); }
    public String getWechatProvince() { return fields.get("province"); }
    public String getWechatSex() { return fields.get("sex"); }
}
