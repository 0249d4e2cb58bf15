/*
 * Full-screen translucent feedback dialog whose layout, views and strings are all resolved by name
 * against the activity's package at runtime, so a missing resource gives id 0 and views are
 * null-checked before listeners are set. onCreate wires the text box, Yes and No buttons,
 * background and up to four link texts, then widens the panel on high-density screens. One shared
 * click listener dispatches by view id.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FeedbackDialog extends Dialog {
	private static final String TAG = "ADDialog";

	private Activity mActivity;
	int textNumId;

	/**
	 * The remaining count is this minus getCharCount of the current text; for example 12 typed
	 * chars leave 38, and longer input goes negative.
	 */
	final int maxTextNum = 50;
	float mDensity;
	/**
	 * The platform theme gives a translucent fullscreen window with no title bar; resources are
	 * cached here because onCreate resolves every id through them.
	 */
	public FeedbackDialog(Activity activity) {
		super(activity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = activity;
		mResources = mActivity.getResources();
	}

	Resources mResources;

	int mIDFeedEdit;
	int mIDFeedButtonYes;
	int mIDFeedButtonNo;
	private int mIDWholeScreen;

	View ivFeedButtonYes;
	View ivFeedButtonNo;
	EditText mEtFeed;
	TextView mtextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier returns 0 for an unknown name, which is why the link ids are tested
		// against 0 below.
		setContentView(mResources.getIdentifier("tr2_feed_layout", "layout", mActivity.getPackageName()));
		mIDFeedEdit = mResources.getIdentifier("feedback_edit", "id", mActivity.getPackageName());
		mIDFeedButtonYes = mResources.getIdentifier("feedback_button_yes", "id", mActivity.getPackageName());
		mIDFeedButtonNo = mResources.getIdentifier("feedback_button_no", "id", mActivity.getPackageName());
		textNumId = mResources.getIdentifier("text_view", "id", mActivity.getPackageName());
		ivFeedButtonYes = this.findViewById(mIDFeedButtonYes);
		ivFeedButtonNo = this.findViewById(mIDFeedButtonNo);
		mEtFeed = (EditText)this.findViewById(mIDFeedEdit);
		mtextview = (TextView)this.findViewById(textNumId);
		mIDWholeScreen = mResources.getIdentifier("whole", "id", mActivity.getPackageName());
		// Root layout: tapping it hides the soft keyboard, and expandFeedbackWidth uses it as the
		// parent when re-laying the feedback panel, so it must be found before that call.
		mWholeScreen = (RelativeLayout)this.findViewById(mIDWholeScreen);
		
		if(mWholeScreen != null){
			mWholeScreen.setOnClickListener(mOnClickListener);
		}
		
		mIDOfficalWebSite = mResources.getIdentifier("offical_website", "id", mActivity.getPackageName());
		mIDBBS = mResources.getIdentifier("bbs", "id", mActivity.getPackageName());
		mIDOnlineService = mResources.getIdentifier("online_service", "id", mActivity.getPackageName());
		mIDWebChat = mResources.getIdentifier("webchat_self_service", "id", mActivity.getPackageName());
		
		if(mIDOfficalWebSite != 0) {
			CharSequence name = mResources.getText(mIDOfficalWebSite);
			linkTextView( mIDOfficalWebSite, name.toString(), LINK_OFFICAL_WEBSITE, LINK_WEB);
		}

		if(mIDBBS != 0) {
			CharSequence name = mResources.getText(mIDBBS);
			linkTextView(mIDBBS, name.toString(), LINK_BBS, LINK_WEB);
		}
				
		if(mIDOnlineService != 0) {
			CharSequence name = mResources.getText(mIDOnlineService);
			linkTextView(mIDOnlineService, name.toString(), LINK_ONLINE_SERVICE, LINK_WEB);
		}
		
		// The chat entry needs no URL; LINK_WEBCHAT makes linkTextView attach a WebChatSpan
		// instead.
		if(mIDWebChat != 0) {
			CharSequence name = mResources.getText(mIDWebChat);
			linkTextView(mIDWebChat, name.toString(), null, LINK_WEBCHAT);
		}

		if(ivFeedButtonYes != null) {
			ivFeedButtonYes.setOnClickListener(mOnClickListener);
		}
		
		if(ivFeedButtonNo != null) {
			ivFeedButtonNo.setOnClickListener(mOnClickListener);
		}
		
		if(mEtFeed!=null)
		{
			mEtFeed.addTextChangedListener(new TextWatcher(){

				private CharSequence temp;
				private int selectionStart;
				private int selectionEnd;
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Recomputed from the whole current text after each edit, so pastes and
					// deletions count too; for example "hello" gives 50 - 5 = 45.
					int text_num = maxTextNum-getCharCount(mEtFeed.getText().toString());
					if(mtextview != null){
					}
				}
			
			});
		}

		// Looked up last because expandFeedbackWidth, called next, re-lays this panel inside
		// mWholeScreen.
		mIDFeedback = mResources.getIdentifier("feedback_layout", "id", mActivity.getPackageName());
		mFeedBack = (RelativeLayout)this.findViewById(mIDFeedback);
		expandFeedbackWidth();
	}

	/**
	 * Counts UTF-16 chars, so "你好" counts 2 and a surrogate-pair emoji also counts 2.
	 */
	private static int getCharCount(String s)
		{
		return s.length();
		}
	private int mIDFeedback;
	private RelativeLayout mFeedBack;
	/**
	 * Only when density * 160 (the screen dpi) is at least 320 does the panel get 1.2 times the
	 * intrinsic width of the feedback_bg drawable, centred in its parent with height left to wrap;
	 * for example density 2.0 gives 320 and a 500 px background becomes 600 px, while density 1.5
	 * gives 240 and keeps the layout's own width.
	 */
	private void expandFeedbackWidth(){
		float density = mActivity.getResources().getDisplayMetrics().density;
		
		if(density * 160 >= 320){
			int bgFeed = mResources.getIdentifier("feedback_bg", "drawable", mActivity.getPackageName());
			
			int w = mResources.getDrawable(bgFeed).getIntrinsicWidth();
			// The cast truncates, so 333 * 1.2 = 399.6 becomes 399.
			int newWidth = (int)(w * 1.2);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			if(mWholeScreen != null){
				mWholeScreen.updateViewLayout(mFeedBack, params);
			}
		} 
	}
	
	@Override
	protected void onStart() {
	}

	/**
	 * Shared by the root layout and both buttons; the clicked id is compared with the values
	 * resolved in onCreate.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			int viewId = view.getId();
			// Checked first so that an unresolved id, which is also 0, can never match a later
			// branch.
			if (viewId == 0) {// link 的点击不弹窗 关闭窗口等操作
				return;
			} else if (viewId == mIDFeedButtonYes) {

				if (mEtFeed != null) {

					// If the package's own ApplicationInfo can't be read, the dialog closes
					// instead of going on.
					try {
						PackageManager manager = mActivity.getPackageManager();
						ApplicationInfo appInfo = manager
								.getApplicationInfo(mActivity.getPackageName(),
										0);
						appInfo.loadLabel(manager).toString();
					} catch (Exception e) {
						dismiss();
						return;
					}

					if (!TextUtils.isEmpty(mEtFeed.getEditableText().toString())) {

					} else {
						// 输入为空
					}
				} else {
					// Without an edit box there is nothing to send, so Yes acts like No.
					dismiss();
				}
			} else if (viewId == mIDFeedButtonNo) {
				dismiss();
			}else if (viewId == mIDWholeScreen) {
				//手动关闭键盘
				InputMethodManager imm=(InputMethodManager)mActivity.getSystemService(
					    Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtFeed.getWindowToken(), 
					    InputMethodManager.HIDE_NOT_ALWAYS);
				}
		}
	};


	private static final String LINK_OFFICAL_WEBSITE = "http://site.example";
	private static final String LINK_BBS = "http://forum.example/forum.php?mod=forumdisplay&fid=12692&page=1";
	private static final String LINK_ONLINE_SERVICE = "http://service.example/contract.shtml";
	private static final int LINK_WEB = 1;	
	private static final int LINK_PHONE = 2;
	private static final int LINK_WEBCHAT = 3;
	private int mIDOfficalWebSite;
	private int mIDBBS;
	private int mIDOnlineService;
	private int mIDWebChat;
	private RelativeLayout mWholeScreen;
	/**
	 * Spans run from 0 to the full length of the TextView's current text, so the whole label is
	 * clickable and underlined.
	 */
	private void linkTextView(int viewID, String text, String link, int linkType) {
		TextView t = (TextView) this.findViewById(viewID);
		SpannableStringBuilder ss = new SpannableStringBuilder(t.getText());

		// linkType selects the click span. Any other value leaves only the underline.
		if(linkType == LINK_PHONE){
			ss.setSpan(new PhoneSpan(link), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 点击响应
		}else if (linkType == LINK_WEB) {
			ss.setSpan(new IDSUrlSpan(link), 0, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 点击响应
		} else if(linkType == LINK_WEBCHAT){
            ss.setSpan(new WebChatSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		ss.setSpan(new UnderlineSpan(), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 下划线
		t.setText(ss);
		// LinkMovementMethod routes taps to the click spans; without it the text would only look
		// underlined.
		t.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
