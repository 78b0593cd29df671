/*
 * Persists the app's settings, login data and small per-user records in one private
 * SharedPreferences file, with a static getter and setter for each. Every method reaches the file
 * through the lazily cached getInstance, and every write is committed synchronously before the
 * method returns. Sensitive strings such as the token, account names and passwords go through
 * saveEncrptData and getEncrptData, which encrypt both the key and the value. The gesture password
 * is stored under a plain key with an encrypted value. Several records append the current login
 * account to their key: search history, app list, pinned messages and deleted-message flags. For
 * these, setUserLoginAcount must already have stored the account.
 */
package com.zennomex.hrms.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennomex.hrms.bean.InformationBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferenceUtils {
    /**
     * Cached handle shared by every method; it stays null until the first getInstance call.
     */
    private static SharedPreferences instance;
    private static final String TAG = SharedPreferenceUtils.class.getSimpleName();

    /**
     * Opens the preferences file on the first call and reuses it afterwards. The second null check
     * inside the class lock keeps two threads from both opening it. Utils.getContext() must
     * already return a usable context when this first runs.
     */
    private static SharedPreferences getInstance() {
        if (instance == null)
            synchronized (SharedPreferenceUtils.class) {
                if (instance == null) {
                    instance = Utils.getContext().getSharedPreferences("hrms_sharedpreference", Context.MODE_PRIVATE);
                }
            }
        return instance;
    }
    

    /**
     * 清除所有数据
     */
    public static void clearSharedPreference() {
        // Removes every entry in the file, including the encrypted token and accounts, the
        // per-account records and the gesture passwords.
        getInstance().edit().clear().commit();
    }

    /**
     * Both the key and the value are encrypted, so the stored entry name does not reveal which
     * setting it holds.
     */
    public static void saveEncrptData(String key, String data) {
        // 键和值都加密后保存
        String encrptKey = EncrptionUtils.getInstance().doEncryptString(key);
        String encrptValue = EncrptionUtils.getInstance().doEncryptString(data);
        getInstance().edit().putString(encrptKey, encrptValue).commit();
    }

    /**
     * The key is encrypted again to find the entry. This finds data written by saveEncrptData only
     * if encrypting the same key gives the same string each time. A missing entry reads as "", and
     * that empty string is passed to the decrypter.
     */
    public static String getEncrptData(String key) {
        String encrptKey = EncrptionUtils.getInstance().doEncryptString(key);
        String value = getInstance().getString(encrptKey, "");
        return EncrptionUtils.getInstance().doDecryptString(value);
    }

    /**
     * 清除 Token
     */
    public static void clearToken() {
        // The token is stored under its encrypted key, so the same encryption is applied here to
        // remove the right entry.
        String encrptKey = EncrptionUtils.getInstance().doEncryptString("token");
        getInstance().edit().remove(encrptKey).commit();
    }

    /**
     * 保存token
     * 
     * @param token
     */
    public static void putToken(String token) {
        saveEncrptData("token", token);
    }

    /**
     * 获取token
     * 
     * @return
     */
    public static String getToken() {
        
        return getEncrptData("token");
    }

    /**
     * 是否是第一次使用
     * 
     * @return
     */
    public static boolean getIsFitstUse() {
        
        // Defaults to true, so a fresh install counts as first use until setIsFirstUse(false) is
        // stored.
        return getInstance().getBoolean("is_first_use", true);
    }

    /**
     * 设置是否是第一次使用
     * 
     * @param status
     */
    public static void setIsFirstUse(boolean status) {
        
        getInstance().edit().putBoolean("is_first_use", status).commit();
    }

    /**
     * 初始化系统应用
     * 
     * @param status
     */
    public static void setIsInitAPPS(boolean status) {
        
        getInstance().edit().putBoolean("IS_INIT_APPS", status).commit();
    }

    /**
     * 是否加载了系统应用
     * 
     * @return
     */
    public static boolean getIsInitAPPS() {
        
        return getInstance().getBoolean("IS_INIT_APPS", false);
    }

    /**
     * 设置是否加锁
     * 
     * @param status
     */
    public static void setIsSetLock(boolean status) {
        
        getInstance().edit().putBoolean("IS_SET_LOCK", status).commit();
    }

    /**
     * 是否加锁
     * 
     * @return
     */
    public static boolean getIsSetLock() {
        
        return getInstance().getBoolean("IS_SET_LOCK", false);
    }

    /**
     * 保存用户账号
     * 
     * @param acount
     */
    public static void saveUserAcount(String acount) {
        saveEncrptData("user_acount", acount);
    }

    /**
     * 得到保存的用户账号
     * 
     * @return
     */
    public static String getSavedUserAcount() {
        return getEncrptData("user_acount");
    }

    /**
     * 设置当前登录用户账号
     * 
     * @param acount
     */
    public static void setUserLoginAcount(String acount) {
        saveEncrptData("login_user_account", acount);
    }

    /**
     * 得到当前登录用户账号
     * 
     * @return
     */
    public static String getSavedLoginUserAcount() {
        return getEncrptData("login_user_account");
    }

    /**
     * 保存用户密码
     * 
     * @param pass
     */
    public static void saveUserPass(String pass) {
        // When remembering is off, an empty string is encrypted and saved in place of the
        // password, overwriting any earlier one. Remembering defaults to on (see
        // getRememberPassword).
        saveEncrptData("user_password", !getRememberPassword()? "" : pass);
    }

    /**
     * 得到保存的用户密码
     * 
     * @return
     */
    public static String getSavedUserPass() {
        return getEncrptData("user_password");
    }
    
    /**
     * 保存手势解锁密码PASSWORD
     * @param account
     * @param password
     */
    public static void setUserPasswordForLock(String account, String password) {
        // An empty account skips the write; otherwise the key would be exactly "user_password",
        // the same entry saveUserPass uses.
        if(!StringUtils.isEmpty(account)) {
            // The account is joined to "user_password" before encryption, which gives each account
            // its own entry.
            saveEncrptData("user_password"+account, password);
        }
    }
    
    /**
     * 手势解锁密码
     * @param account
     * @return
     */
    public static String getUserPasswordForLock(String account) {
        // There is no empty check here, so an empty account reads the same entry as
        // getSavedUserPass.
        return getEncrptData("user_password"+account);
    }

    /**
     * 保存登录的用户
     * 
     * @param username
     */
    public static void saveUserName(String username) {
        
        // Stored unencrypted, unlike the account names above.
        getInstance().edit().putString("save_user_name", username).commit();
    }

    /**
     * 获得保存的用户
     * 
     * @return
     */
    public static String getSaveUserName() {
        
        return getInstance().getString("save_user_name", "");
    }
    
    public static void saveUserAvatar(String avatar) {
        getInstance().edit().putString("save_user_avatar", avatar).commit();
    }
    
    public static String getSaveUserAvatar() {
        return getInstance().getString("save_user_avatar", "");
    }

    /**
     * 设置是否禁止截图
     * 
     * @param IsForbid
     */
    public static void setForbidScreenShoot(boolean IsForbid) {
        getInstance().edit().putBoolean("forbid_screenshoot", IsForbid).commit();
    }

    /**
     * 是否禁止截图
     * 
     * @return
     */
    public static boolean isForbidScreenShoot() {
        return getInstance().getBoolean("forbid_screenshoot", false);
    }

    /**
     * 设置是否增加水印
     * 
     * @param IsWarterMark
     */
    public static void setWarterMark(boolean IsWarterMark) {
        getInstance().edit().putBoolean("warter_mark", IsWarterMark).commit();
    }
    
    /**
     * 是否增加水印
     * 
     * @return
     */
    public static boolean isWarterMark() {
        // The watermark defaults to on when it has never been set.
        return getInstance().getBoolean("warter_mark", true);
    }

    /**
     * 设置融云 Token
     * @param rongyunToken
     */
    public static void putRongYunToken(String rongyunToken) {
        getInstance().edit().putString("rongyun_token", rongyunToken).commit();
    }

    /**
     * 获得融云 Token
     * @return
     */
    public static String getRongYunToken() {
        return getInstance().getString("rongyun_token", "");
    }

    /**
     * 添加搜索记录
     * @param text
     */
    public static void addSearchHistory(String text) {
        // Empty text is ignored and nothing is written.
        if(StringUtils.isEmpty(text)) {
            return;
        }
        // History is kept per login account, so the key suffix comes from the account currently
        // stored by setUserLoginAcount.
        String account = getSavedLoginUserAcount();
        String historys = getSearchHistoryList();
        JSONArray array = null;
        // getSearchHistoryList falls back to "[]", and stored text that fails to parse is replaced
        // by an empty array.
        if(historys != null) { // 原来的有数据
            try {
                array = new JSONArray(historys);
            } catch (JSONException e) {
                e.printStackTrace();
                array = new JSONArray();
            }
        }
        // Caps the history at five entries by dropping the oldest one (index 0) first, even when
        // the new text is already present. Example: adding "c" to ["a","b","c","d","e"] drops "a",
        // then removes "c", giving ["b","d","e","c"].
        if(array.length() >= 5) { // 如果已有5条（0-4），则先移除第一个
            array = removeArrayInex(0, array);
        }
        for (int i= 0; i< array.length(); i++) {
            try {
                // A duplicate is removed so that the put below moves it to the end, the newest
                // position. The break is needed because the array has just been replaced.
                if(text.equals(array.getString(i))) { // 如果重复，则先移除再添加 ，置顶
                    array = removeArrayInex(i, array);
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                array = new JSONArray();
            }
        }
        // The newest entries sit at the end of the array.
        array.put(text); // 添加
        getInstance().edit().putString("search_history"+account, array.toString()).commit();
    }
    
    /**
     * Returns a new array holding every element except the one at index. An index outside
     * 0..length-1 gives a plain copy. If reading an element fails, the elements copied so far are
     * returned.
     */
    private static JSONArray removeArrayInex(int index, JSONArray array) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i= 0; i< array.length(); i++) {
                if(i == index) {
                    
                }else {
                    jsonArray.put(array.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonArray;
    }
    
    /**
     * 获取搜索历史记录
     * @return
     */
    public static String getSearchHistoryList() {
        String account = getSavedLoginUserAcount();
        // Defaults to "[]" when this account has no history yet.
        return getInstance().getString("search_history"+account, new JSONArray().toString());
    }
    
    /**
     * 清楚历史记录
     */
    public static void clearSearchHistoryList() {
        String account = getSavedLoginUserAcount();
        // Writes an empty array instead of removing the key, so later reads parse "[]".
        getInstance().edit().putString("search_history"+account, new JSONArray().toString()).commit();
    }

    /**
     * 保存 App 版本号
     * @param version
     */
    public static void putAppVerson(String version) {
        getInstance().edit().putString("app_version", version).commit();
    }

    /**
     * 获得当前的App版本号
     * @return
     */
    public static String getAppVersion() {
        // "0.0.1" is returned until a version is stored.
        return getInstance().getString("app_version", "0.0.1");
    }

    /**
     * 设置密码是否需要记住
     * @param isRemember 默认记住
     */
    public static void setRememberPassword(boolean isRemember) {
        getInstance().edit().putBoolean("REMEMBER_PASSWORD", isRemember).commit();
    }

    /**
     * 获得密码是否需要记住
     * @return
     */
    public static boolean getRememberPassword() {
        // Defaults to true; saveUserPass relies on this to keep the password unless remembering is
        // turned off.
        return getInstance().getBoolean("REMEMBER_PASSWORD", true);
    }

    /**
     * 在启动的时候是否进行APP版本更新
     * @return
     */
    public static boolean getToCheckAppUpdate() {
        return getInstance().getBoolean("check_app_update", false);
    }

    public static void putToCheckAppUpdate(boolean checkupdate){
        getInstance().edit().putBoolean("check_app_update", checkupdate).commit();
    }

    /**
     * 在有新版本的时候是否提示
     * @param status
     */
    public static void putIsShowUpdate(boolean status) {
        getInstance().edit().putBoolean("is_show_update", status).commit();
    }

    /**
     * 是否提示更新
     * @return
     */
    public static boolean getIsShowUpdate() {
        return getInstance().getBoolean("is_show_update", false);
    }

    /**
     * 是否采集用户设备信息
     * @param status
     */
    public static void putCollectUserDeviceInfor(boolean status) {
        getInstance().edit().putBoolean("collect_user_device_infor", status).commit();
    }

    /**
     * 是否采集用户设备信息
     * @return
     */
    public static boolean getCollectUserDeviceInfor() {
        return getInstance().getBoolean("collect_user_device_infor", false);
    }

    /**
     * 是否关闭信息推送
     * @return
     */
    public static boolean getCloseInforPush() {
        return getInstance().getBoolean("close_infor_push", false);
    }

    /**
     * 设置是否关闭信息推送
     * @param close
     */
    public static void putCloseInforPush(boolean close) {
        getInstance().edit().putBoolean("close_infor_push", close).commit();
    }

    /**
     * 设置App版本的“不再提醒”
     */
    public static void setAppUpdateNoRemindVersion(String version) {
        // Holds a single version string, so a later call replaces the earlier one.
        getInstance().edit().putString("app_update_no_remind_for_version", version).commit();
    }

    /**
     * 获得 App 版本的“不再提醒”
     */
    public static String getAppUpdateNoRemind() {
        return getInstance().getString("app_update_no_remind_for_version", "");
    }

	/**
	* 设置公司名称
	* @param name
	*/
	public static void setCompanyName(String name){
		getInstance().edit().putString("company_name", name).commit();
	}

	/**
	* 获取公司名称
	* @return
	*/
	public static String getCompanyName(){
		return  getInstance().getString("company_name", "");
	}

    /**
     * 保存手势解锁密码
     * @param username
     * @param password
     */
    public static void savePatternPassword(String username, String password) {
        // Stored under a plain key, with the username unencrypted and the encrypted password as
        // the value.
        getInstance().edit().putString("pattern_password"+username, getPatternPasswordString(username, password)).commit();
    }

    /**
     * 移除手势解锁密码
     * @param username
     */
    public static void removePatternPassword(String username) {
        // Writes "" instead of removing the key. Both hasPatternByUser and getPatternLoginResult
        // treat "" as no pattern set.
        getInstance().edit().putString("pattern_password"+username, "").commit();
    }

    /**
     * 验证手势解锁
     * @param username
     * @param password
     * @return
     */
    public static boolean getPatternLoginResult(String username, String password) {
        // Checks the candidate by encrypting it and comparing the result with the stored
        // ciphertext. This only works if encrypting the same input is repeatable.
        String truepassword = getInstance().getString("pattern_password"+username, "");
        String encryptedPassword = EncrptionUtils.getInstance().doEncryptString(password);
        // An unset or removed pattern fails whatever the user enters.
        if(StringUtils.isEmpty(truepassword)) {
            return false;
        }else if(truepassword.equals(encryptedPassword)) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * 得到该用户是否设置了手势密码的结果
     * @param username
     */
    public static boolean hasPatternByUser(String username) {
        String password = getInstance().getString("pattern_password"+username, "");
        if(StringUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }
    
    /**
     * 得到加密后的手势密码，用于保存和匹配
     * @param username
     * @param password
     */
    private static String getPatternPasswordString(String username, String password) {
        // The same encryption is used when saving and inside getPatternLoginResult, so the two
        // produce strings that can be compared.
        String enPwd = EncrptionUtils.getInstance().doEncryptString(password);
        return enPwd;
    }
    
    /**
     * 自定义缓存
     * @param key
     * @param value
     */
    public static void putBoolean(String key, boolean value){
    	// Uses the raw key with no encryption; the per-message deletion flags below are stored
    	// through this.
    	getInstance().edit().putBoolean(key, value).commit();
    }

    /**
     * 获取
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
		// Absent keys read as false.
		return getInstance().getBoolean(key,false);
	}
    
    /**
     * 设置指纹登录
     * @param userAccount
     * @param status
     */
    public static void setFingerprintLock(String userAccount, boolean status) {
        // One flag per account string, with no check for an empty account.
        getInstance().edit().putBoolean("fingerprint_lock" + userAccount, status).commit();
    }

    /**
     * 获取指纹登录状态
     * @return
     */
    public static boolean getFingetprintLockStatus(String userAccount) {
        return getInstance().getBoolean("fingerprint_lock" + userAccount, false);
    }

    /**
     * 设置消息为被删除
     * @param informationBean
     * @param isDeleteItem
     */
    public static void setInformationItemDelete(InformationBean informationBean, boolean isDeleteItem) {
        // The key combines the message group code and the current login account, so each deletion
        // flag belongs to one group and one user. informationBean must not be null.
        String key = "information_delete_items" + informationBean.getMessageGroupCode() + getSavedLoginUserAcount();
        SharedPreferenceUtils.putBoolean(key, isDeleteItem); 
    }

    /**
     * 该消息是否已经被删除
     * @param informationBean
     */
    public static boolean isInformationDelete(InformationBean informationBean) {
        String key = "information_delete_items" + informationBean.getMessageGroupCode() + getSavedLoginUserAcount();
        return SharedPreferenceUtils.getBoolean(key); 
    }
    
    /**
     * 设置上一次退出的时间
     * @param time
     */
    public static void setLastExitTime(long time) {
        // Stored as a long in whatever unit the caller passes; getLastExitTime returns 0 when
        // nothing is stored.
        getInstance().edit().putLong("last_exit_time", time).commit();
    }
    
    /**
     * 得到上一次退出的时间（关闭App的时间）
     * @return
     */
    public static long getLastExitTime() {
        return getInstance().getLong("last_exit_time", 0);
    }

    /**
     * 增加 密码错误次数
     * @return  返回错误次数
     */
    public static int addPatternWrongTime() {
        // Reads the count, adds one and writes it back. For example, a stored count of 2 becomes 3
        // and 3 is returned. An unset count starts from 0.
        int currentWrongTime = getPatternWrongTime();
        getInstance().edit().putInt("pattern_wrong_time", currentWrongTime+1).commit();// 密码错误次数
        return currentWrongTime +1;
    }

    /**
     * 清除手势密码错误的次数
     */
    public static void clearPatternWrongTime() {
        // Resets the count to 0 instead of removing it, which matches the default in
        // getPatternWrongTime.
        getInstance().edit().putInt("pattern_wrong_time", 0).commit();// 密码错误次数
    }

    /**
     * 得到手势密码错误的次数
     * @return
     */
    public static int getPatternWrongTime() {
        return getInstance().getInt("pattern_wrong_time", 0);// 密码错误次数
    }

    public static void setBatterySingleExtra(String extra){
    	getInstance().edit().putString("batteryloginertra", extra).commit();
    }
    
    public static JSONObject getBatterySingleExtra(){
    	// Returns null when nothing is stored, because the empty default is not valid JSON, or
    	// when the stored text fails to parse. Callers must check for null.
    	JSONObject object = null;
    	String batteryExtra  = getInstance().getString("batteryloginertra", "");
    	try {
			object = new JSONObject(batteryExtra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return object;
    }
    /**
     * 设置Form表单Reportcode
     * @param reportcode
     */
    public static void setFormReportcode(String reportcode) {
    	getInstance().edit().putString("FORM_REPORT_CODE", reportcode).commit();
    };
    
    public static String getFormReportcode(){
    	return getInstance().getString("FORM_REPORT_CODE", "");
    }
    
    /**
     *保存点击 task的唯一标识
     * @param activityId
     */
    public static void setClickTaskActivityId(String activityId) {
    	getInstance().edit().putString("activityId", activityId).commit();
    };
    
    /**
     *保存任务Message清单里面的ObjectId
     * @param objectId
     */
    public static void setRegardingObjectId(String objectId) {
    	getInstance().edit().putString("REGARDING_OBJECT_ID", objectId).commit();
    };
    
    /**
     *保存工作列表里点击的已办待办item
     * @param taskType
     */
    public static void setClickTaskclassification(String taskType) {
    	getInstance().edit().putString("Taskclassification", taskType).commit();
    };
    
    public static String getClickTaskActivityId(){
    	return getInstance().getString("activityId", "");
    }
    
    public static String getClickTaskclassification(){
    	return getInstance().getString("Taskclassification", "");
    }
    
    public static String getRegardingObjectId(){
    	return getInstance().getString("REGARDING_OBJECT_ID", "");
    }
    
    /**
     * 保存applistJson串，按帐号区别
     * @param apps
     */
    public static void setAppList(String apps) {
    	// Keyed by the current login account, so each account keeps its own app list. getAppList
    	// reads "" when none is stored.
    	String accountNumber = getSavedLoginUserAcount();
    	getInstance().edit().putString("applist"+accountNumber, apps).commit();
    	
    };
    
    public static String getAppList(){
    	String accountNumber = getSavedLoginUserAcount();
    	return getInstance().getString("applist"+accountNumber, "");
    }
    
    /**
     * 保存登录 EXTRA
     * @param extra
     */
    public static void setLoginExtra(String extra){
    	getInstance().edit().putString("LOGIN_EXTRA", extra).commit();
    }
    
    /**
     * 获取登录 EXTRA
     * @return
     */
    public static JSONObject getLoginExtra(){
    	// As with getBatterySingleExtra, an empty or unparseable value gives null.
    	JSONObject object = null;
    	String loginExtra  = getInstance().getString("LOGIN_EXTRA", "");
    	try {
			object = new JSONObject(loginExtra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return object;
    }
    
    /**
     * 设置融云清理的状态
     * @param flag
     */
    public static void setVersion3RongyunClean(SharedPreferences sp, boolean flag) {
    	// Writes to the SharedPreferences passed in, not to this class's own file, so the caller
    	// chooses which file holds the flag.
    	sp.edit().putBoolean("VERSION_3_RONG_CLEAN", flag).commit();
    };
    
    /**
     * 得到融云的清理状态
     * @return flag
     */
    public  static boolean getVersion3RongyunClean(SharedPreferences sp) {
    	return sp.getBoolean("VERSION_3_RONG_CLEAN", false);
    }
    
    
    /**
     * 设置融云 Push 清理的状态
     * @param flag
     */
    public static void setVersion3RongyunPushClean(SharedPreferences sp, boolean flag) {
    	// Same pattern as setVersion3RongyunClean, with its own key in the caller's file.
    	sp.edit().putBoolean("VERSION_3_RONG_PUSH_CLEAN", flag).commit();
    };
    
    /**
     * 得到融云 Push 的清理状态
     * @return flag
     */
    public static boolean getVersion3RongyunPushClean(SharedPreferences sp) {
    	return sp.getBoolean("VERSION_3_RONG_PUSH_CLEAN", false);
    }
    
    /**
     * 设置message置顶
     * @param array
     */
    public static void setMessagesTop(JSONArray array) {
    	String accountNumber = getSavedLoginUserAcount();
    	// Stored as the array's JSON text under a per-account key; array must not be null.
    	getInstance().edit().putString("MESSAGE_TOP"+accountNumber, array.toString()).commit();
    }
    
    /**
     * 得到置顶的message
     * @return array
     */
    public static JSONArray getMessagesTop() {
    	String accountNumber = getSavedLoginUserAcount();
    	 String result = getInstance().getString("MESSAGE_TOP"+accountNumber, new JSONArray().toString());
         JSONArray array = null;
         try {
             // Stored text that fails to parse is replaced by an empty array, so this never
             // returns null.
             array = new JSONArray(result);
         } catch (JSONException e) {
             e.printStackTrace();
             array = new JSONArray();
         }
         return array;
    }
    
    public static void putString(String key, String value){
    	// Uses the raw key and value with no encryption; pair it with getString below.
    	getInstance().edit().putString(key, value).commit();
    }
    
    public static String getString(String key, String defValue) {
		// Returns defValue when the key is absent.
		return getInstance().getString(key,defValue);
	}

}
