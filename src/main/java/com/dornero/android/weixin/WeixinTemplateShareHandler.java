/*
 * Builds and sends a Weixin share from a template returned by an earlier lookup. On an OK result
 * carrying a WeChatTemplate, it picks the friends or session message and fills its text from
 * params through parserTemplate. It then adds the link extended with urlParams and the share icon
 * bytes, and sends the message through plugin.sendWeixinMessage. A null template gives an ERROR
 * result, and a non-OK result reaches the callback unchanged.
 */
package com.dornero.android.weixin;

import android.graphics.drawable.Drawable;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.LogUtil;
import com.dornero.android.weixin.bean.WeChatTemplate;

import java.util.HashMap;
import java.util.Map;

final class WeixinTemplateShareHandler implements PluginResultHandler {
	final WeixinPlugin plugin;
	final PluginResultHandler callback;
	final int shareType;
	final Map params;
	final Map urlParams;
	
	WeixinTemplateShareHandler(WeixinPlugin plugin,
			PluginResultHandler callback, int shareType, Map params, Map urlParams) {
		super();
		this.plugin = plugin;
		this.callback = callback;
		this.shareType = shareType;
		this.params = params;
		this.urlParams = urlParams;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if(result.getStatus() == PluginResult.Status.OK){
			WeChatTemplate template = (WeChatTemplate) result.getData();
			if(template == null){
				plugin.deliverResult(callback, new PluginResult(
						PluginResult.Status.ERROR, "not found template."));
			}else{
				WeChatTemplate.Msg msg;
				// 1 shares to friends, anything else to a session
				if(shareType == 1){
					msg = template.msg_friends;
				}else{
					msg = template.wt_session;
				}
				
				//解析内容模板
				String message_desc = plugin.parserTemplate(params, msg.text);
				// Overwrites the text on the template's message object itself, so anything else
				// holding that template sees the filled text.
				msg.text = message_desc;
				Map share_params = new HashMap();
				String message_title = msg.title;
				share_params.put("title", message_title);
				share_params.put("desc", message_desc);
				share_params.put("msg_type", 3);
				if(shareType == 1){
					// Every shareType other than 1 maps to share_type 2.
					share_params.put("share_type", 1);
				}else{
					share_params.put("share_type", 2);
				}
				
				//解析链接加上一系列参数
				String message_url = msg.link;
				String web_url = plugin.mapToUrlParams(message_url,urlParams);
				share_params.put("web_url", web_url);

				//消息icon
				Drawable thumb = WeixinPlugin.resources.getDrawable("dgc_weixin_share_icon.png");
				if(thumb != null){
                    byte[] byte_result = ImageUtil.toByteArray(ImageUtil.toBitmap(thumb),true);
					share_params.put("imageBYTE", byte_result);
				}else{
					LogUtil.w("WeixinPlugin","weixin plugin dgc_weixin_share_icon.png is empty!");
				}
    			plugin.sendWeixinMessage(share_params,callback);
			}
		}else{
			//结果直接传递
			plugin.deliverResult(callback, result);
		}
	}
	
}
