package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.Plugin;

/**
 * 业务服务操作的接口
 */
public abstract class AbstractServicePlugin extends Plugin implements ServicePluginInterface {

	
	/**
	 * 游戏中的下载流程业务
	 * 
	 * @param url
	 *            下载的资源地址
	 * @param filePath
	 *            文件的存储目录
	 * @param fileName
	 *            文件名
	 * @param activityCode
	 *            活动编号
	 * @param md5
	 *            验证资源文件
	 * @param externalData
	 *            拓展字段
	 * */
	@Override
	public void download(String url, String filePath, String fileName, int activityCode, String md5, String externalData) {

	}

	
	/**
	 * 游戏中的下载流程业务,可指定资源类型
	 * 
	 * @param url
	 *            下载的资源地址
	 * @param filePath
	 *            文件的存储目录
	 * @param fileName
	 *            文件名
	 * @param activityCode
	 *            活动编号
	 * @param md5
	 *            验证资源文件
	 * @param resType
	 *            资源类型
	 * @param externalData
	 *            拓展字段
	 * */
	@Override
	public void download(String url, String filePath, String fileName, int activityCode, String md5, int resType, String externalData) {

	}

	/**
	 * 进行广告事件的统计
	 */
	@Override
	public void adAnalysis(int type, String phoneId) {

	}

	/**
	 * 进行广告事件的统计
	 */
	@Override
	public void adAnalysis(int type, String phoneId,String pluginId) {

	}

	/**
	 * 记录点券流水
	 * 
	 * @param transactionId
	 *            流水Id
	 * @param feeNumber
	 *            点券金额
	 */
	@Override
	public void recordPayment(String transactionId, String feeNumber) {

	}

	/**
	 * 上报游戏日志
	 */
	@Override
	public void updateGameLog(String gameName, String gameRoleName, String phoneId, String extenData) {

	}
	
	/**
	 * 注册下载监听
	 */
	@Override
	public void registerDownloadListener(ServicePluginInterface.DownloadListener listener) {

	}

	/**
	 * 推送
	 */
	@Override
	public void push(int messageType, String phoneType, String packageName, String msg, String extenData) {

	}

}
