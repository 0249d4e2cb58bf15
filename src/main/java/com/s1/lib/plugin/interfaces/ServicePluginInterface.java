/*
 * Declares the service plugin's calls: file downloads, ad reporting, recording of payments and
 * game logs, pushes, and registering a download listener. The two download overloads differ only
 * by resType, and the two adAnalysis overloads only by pluginId.
 */
package com.s1.lib.plugin.interfaces;

import com.s1.lib.internal.BaseListener;

public interface ServicePluginInterface extends PluginInterface {

    interface DownloadListener extends BaseListener {
    }

    void download(String url, String filePath, String fileName, int activityCode, String md5, String externalData);

    void download(String url, String filePath, String fileName, int activityCode, String md5, int resType, String externalData);

    void adAnalysis(int type, String phoneId);

    void adAnalysis(int type, String phoneId, String pluginId);

    void recordPayment(String transactionId, String feeNumber);

    void updateGameLog(String gameName, String gameRoleName, String phoneId, String extenData);

    void registerDownloadListener(DownloadListener listener);

    void push(int messageType, String phoneType, String packageName, String msg, String extenData);
}
