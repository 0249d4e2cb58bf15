package com.ixlavik.android.redeem.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.s1.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.AppUtils;
import com.ixlavik.lib.utils.DrawableUtils;

public final class RedeemDialog extends RedeemBaseDialog {
    private Activity activity;
    private ResourceManager resourceManager;
    /**
     * Package-private, like listener, so the listener classes in this package can reach the typed
     * code and the callback.
     */
    EditText editText;
    private Button submitButton;
    Callback listener;
    public final static String TAG = "RedeemView";
    private static final int EDIT_SIDE_MARGIN = 60;
    private static final int BUTTON_SIDE_MARGIN = 80;
    private static final int BUTTON_HEIGHT = 40;

    public RedeemDialog(Activity context, ResourceManager rm, boolean isMenu, boolean isDialog, int width, int height, Callback listener) {
        // The base dialog always gets false and true here; the isMenu and isDialog arguments are
        // not passed on.
        super(context, rm, false, true, width, height);
        activity = context;
        resourceManager = rm;
        this.listener = listener;
        buildContent();
    }


    private void buildContent() {
        setTitle(resourceManager.getString("TXT_REDEEM"));
        addEditText();
        addSubmitButton(resourceManager.getString("TXT_SUBMIT"));
        // The back key dismisses the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void addEditText() {

        editText = new EditText(activity);
        editText.setBackgroundColor(Color.WHITE);
        editText.setSingleLine();
        editText.addTextChangedListener(new InputWatcher(this));
        String s = resourceManager.getString("EDIT_COLOR");
        // Without an EDIT_COLOR string the text falls back to black; a value parseColor cannot
        // read throws instead.
        if (null == s) {
            s = "#000000";
        }
        editText.setTextColor(Color.parseColor(s));

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels for this screen's density.
        rl.topMargin = AppUtils.dip2px(activity, 31f);
        rl.bottomMargin = AppUtils.dip2px(activity, 44f);
        rl.leftMargin = AppUtils.dip2px(activity, EDIT_SIDE_MARGIN);
        rl.rightMargin = AppUtils.dip2px(activity, EDIT_SIDE_MARGIN);
        contentLayout.addView(editText, rl);
    }

    private void addSubmitButton(String title) {
        submitButton = new Button(activity);
        // The normal and pressed nine-patch images form the button's state selector background.
        StateListDrawable sl = DrawableUtils.newSelector(resourceManager.getDrawable("dec_rd_pay_button_normal.9.png"),
                resourceManager.getDrawable("dec_rd_pay_button_press.9.png"));
        submitButton.setBackgroundDrawable(sl);
        submitButton.setText(title);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setHeight(AppUtils.dip2px(activity, BUTTON_HEIGHT));

        submitButton.setOnClickListener(new SubmitClickListener(this));
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl1.leftMargin = AppUtils.dip2px(activity, BUTTON_SIDE_MARGIN);
        rl1.rightMargin = AppUtils.dip2px(activity, BUTTON_SIDE_MARGIN);
        bottomLayout.addView(submitButton, rl1);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the caller and passed to the constructor; the dialog keeps it in listener.
     */
    public static interface Callback {
        void onCancel();

        void onSubmit(String code);

        void onFinish();
    }
}
