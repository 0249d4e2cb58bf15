/*
 * Bean holding two share messages, msg_friends and wt_session, each a title, text and link; either
 * field stays null until set.
 */
package com.dornero.android.weixin.bean;

import com.s1.lib.internal.BaseBean;

/**
 * A share template from the server: one message for a friend, one for the chat session. The text
 * may hold {name} fields filled from the share's params.
 */
public class WeChatTemplate extends BaseBean {

	public static class Msg {
		public String title;
		public String text;
		public String link;
	}

	public Msg msg_friends;
	public Msg wt_session;
}
