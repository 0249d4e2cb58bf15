/*
 * Contract for user account plugins. Login comes in several forms: by LoginMode, by LoginWay, by
 * int type with a params map, and as a guest. The contract also covers logout and profile updates.
 * Synchronous string-keyed getters return strings, drawables and extension values, and key names
 * are declared here as constants. User JSON is written to and read from local storage through a
 * Context. The remaining boolean queries report authorization, password and phone-binding state.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.lib.internal.BaseListener;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * 用户相关插件接口<br>
 *
 *
 */
public interface UserInterface extends PluginInterface {

    // 以下为扩展数据键值
    /**
     * 用户昵称
     */
    public static final String NICK_NAME = "NICK_NAME";

    /**
     * PID
     */
    public static final String PID = "PID";

    /**
     * GID
     */
    public static final String GID = "GID";

    /**
     * 上次登录的昵称
     */
    public static final String LAST_LOGIN_NICK_NAME = "LAST_LOGIN_NICK_NAME";

    /**
     * 上次登录的用户ID
     */
    public static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";

    /**
     * 用户手机号
     */
    public static final String PLAYER_PHONE_NUMBER = "PLAYER_PHONE_NUMBER";

    /**
     * 手机激活状态
     */
    public static final String PLAYER_PHONE_ACTIVATE = "PLAYER_PHONE_ACTIVATE";

    /**
     * 头像图片url
     */
    public static final String PLAYER_AVATAR_URL = "PLAYER_AVATAR_URL";
    /**
     * udId
     */
    public static final String PLAYER_UDID = "PLAYER_UDID";

    /**
     * Each constant stores the int passed to its constructor; for example, LOGING_WAYS_OTHER
     * carries 30, which getCode() returns.
     */
    public enum LoginWay {
        LOGING_WAYS_OTHER(30), LOGING_WAYS_QIHOO(32);

        /**
         * Enum.valueOf throws IllegalArgumentException for an unmatched name and
         * NullPointerException for null; being private, only this enum can call it.
         */
        private static LoginWay fromName(String name) {
            return Enum.valueOf(LoginWay.class, name);
        }

        /**
         * Returns a copy, so a caller changing the array leaves the enum's own constants
         * untouched.
         */
        private static LoginWay[] allValues() {
            return LoginWay.values().clone();
        }

        /**
         * Assigned once in the constructor; no member shown here changes it afterward.
         */
        private int code;

        private LoginWay(int code) {
            this.code = code;
        }

        /**
         * The code is given at construction, so it is not tied to ordinal().
         */
        public final int getCode() {
            return code;
        }
    }

    /**
     * Login modes, passed to login(Activity, String, LoginMode, PluginResultHandler).
     */
    public enum LoginMode {
        /**
         * Declaration order fixes ordinal() as 0, 1 and 2; reordering changes any stored ordinal.
         */
        BACKGROUND_LOGIN_FROM_INIT, BACKGROUND_LOGIN, SWITCH_ACCOUNT;

        /**
         * Same valueOf rules as LoginWay.fromName, and also private.
         */
        private static LoginMode fromName(String name) {
            return Enum.valueOf(LoginMode.class, name);
        }

        /**
         * Copies values(), so edits to the result do not reach the enum.
         */
        private static LoginMode[] allValues() {
            return LoginMode.values().clone();
        }
    }

    /**
     * Listener for the int-typed login and guestLogin; errors, completion and cancellation arrive
     * through separate methods.
     */
    public interface LoginListener extends BaseListener {

        public void onError(int errorCode, String errorMessage);

        /**
         * The concrete type of obj is set by the implementation, so callers cast it.
         */
        public void onComplete(Object obj);

        public void onCancel();
    }

    /**
     * 登录
     *
     * @param activity
     * @param snsName
     * @param loginMode    登录方式
     * @param userCallback 登录回调
     */
    public void login(Activity activity, String snsName, LoginMode loginMode, PluginResultHandler userCallback);

    /**
     * Differs from the LoginMode overload only by its third parameter type; a bare null there is
     * ambiguous at compile time unless cast.
     */
    public void login(Activity activity, String snsName, LoginWay loginWay, PluginResultHandler userCallback);

    /**
     * 登出
     */
    public void logout(Activity activity);

    /**
     * 修改用户
     */
    public void updateUser(String key, String value, String extendData, PluginResultHandler userCallback);

    /**
     * 返回用户数据
     */
    public PluginResult getSkynetUser();

    /**
     * 获得字符信息
     */
    public String getString(String key);

    /**
     * 获得图片
     */
    public Drawable getDrawable(String key);

    /**
     * 获得数据
     */
    public Object getExtendValue(String key);

    /**
     * 登录是否成功
     *
     * @return
     */
    public boolean isAuthorized();

    /*
     * 向本地存储器写入用户信息content为整合用户信息的json串,返回是否成功写入
     */
    public boolean writeUserInfoToLocalDisk(Context context, String content);

    /**
     * 从本地存储器读取用户信息的json串
     */
    public String readUserInfoFromLocalDisk(Context context);

    /**
     * 判断是否已经设置用户密码了
     */
    public boolean hasUserPasswordSet();


    /**
     *
     * 登录接口
     * 
     * @param activity
     * @param type 登录类型
     * @param params 参数
     * @param listener 登录回调
     */
    public void login(Activity activity, int type, Map<String, Object> params, LoginListener listener);

    /**
     * 游客登录的接口
     * @param activity 
     * @param params 参数
     * @param listener 登录回调
     */
    public void guestLogin(Activity activity, Map<String, Object> params, LoginListener listener);

	/**
	 * 判断用户是否已经进行手机绑定。
	 * @return 是否已经进行手机绑定，true表示进行了绑定。
	 */
	public boolean isPhoneLoginSuccessd();
}
