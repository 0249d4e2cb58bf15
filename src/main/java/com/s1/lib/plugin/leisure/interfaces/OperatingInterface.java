/*
 * Contract for an operations plugin. It shows a panel built from a URL and parameter map,
 * reporting through ActivitiesBoxListener. It also sends generic GET and POST requests whose
 * results go to a PluginCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.internal.BaseListener;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * 自定义运营插件接口<br>
 */
public interface OperatingInterface extends PluginInterface {

    /**
     * 活动面板的回调
     *
     */
    public interface ActivitiesBoxListener extends BaseListener {

        /**
         * Failure path carrying an int code and a message.
         */
        public void onError(int errorCode, String errorMessage);

        /**
         * The concrete type of object is set by the implementation; the caller casts it.
         */
        public void onComplete(Object object);

        /**
         * Separate from onComplete, so leaving the panel is distinct from a result.
         */
        public void onReturnGame();
    }

    /**
     * 显示自定义的活动面板
     *
     * @param activity        上下文
     * @param url             请求URL
     * @param params          参数
     * @param activitiesBoxListener
     */
    public void showActivitiesBoxView(Activity activity, String url, Map<String, Object> params, ActivitiesBoxListener activitiesBoxListener);

    /**
     * 自定义的GET请求
     */
    public void get(String url, Map<String, Object> params, PluginCallback userCallback);

    /**
     * 自定义的POST请求
     */
    public void post(String url, Map<String, Object> params, PluginCallback userCallback);

}
