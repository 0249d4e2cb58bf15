/*
 * Builds a redeem-code dialog on top of RedeemBaseDialog, with a single-line input field in the
 * content area and a submit button in the bottom area. The constructor stores the activity, the
 * resource manager and the caller's callback, then builds the views. The texts, the input text
 * colour and the button images all come from the ResourceManager. Edits go to an InputWatcher and
 * clicks go to a SubmitClickListener, each given this dialog, which is why editText and listener
 * are package-visible. The dialog can be dismissed with back but not by touching outside it.
 */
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
    EditText editText;
    private Button submitButton;
    Callback listener;
    public final static String TAG = "RedeemView";
    private static final int EDIT_SIDE_MARGIN = 60;
    private static final int BUTTON_SIDE_MARGIN = 80;
    private static final int BUTTON_HEIGHT = 40;

    public RedeemDialog(Activity context, ResourceManager rm, boolean isMenu, boolean isDialog, int width, int height, Callback listener) {
        super(context, rm, false, true, width, height);
        activity = context;
        resourceManager = rm;
        this.listener = listener;
        // Runs last because it reads activity and resourceManager, which must be assigned first.
        buildContent();
    }


    private void buildContent() {
        setTitle(resourceManager.getString("TXT_REDEEM"));
        addEditText();
        addSubmitButton(resourceManager.getString("TXT_SUBMIT"));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void addEditText() {

        editText = new EditText(activity);
        editText.setBackgroundColor(Color.WHITE);
        editText.setSingleLine();
        editText.addTextChangedListener(new InputWatcher(this));
        // A missing EDIT_COLOR resource falls back to black; a non-null value that
        // Color.parseColor cannot read throws IllegalArgumentException.
        String editColor = resourceManager.getString("EDIT_COLOR");
        if (null == editColor) {
            editColor = "#000000";
        }
        editText.setTextColor(Color.parseColor(editColor));

        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given as dp values and passed through AppUtils.dip2px before they are used
        // as layout pixels.
        editParams.topMargin = AppUtils.dip2px(activity, 31f);
        editParams.bottomMargin = AppUtils.dip2px(activity, 44f);
        editParams.leftMargin = AppUtils.dip2px(activity, EDIT_SIDE_MARGIN);
        editParams.rightMargin = AppUtils.dip2px(activity, EDIT_SIDE_MARGIN);
        contentLayout.addView(editText, editParams);
    }

    private void addSubmitButton(String title) {
        submitButton = new Button(activity);
        // The selector swaps between the normal and pressed nine-patch images as the button is
        // pressed.
        StateListDrawable background = DrawableUtils.newSelector(resourceManager.getDrawable("dec_rd_pay_button_normal.9.png"),
                resourceManager.getDrawable("dec_rd_pay_button_press.9.png"));
        submitButton.setBackgroundDrawable(background);
        submitButton.setText(title);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setHeight(AppUtils.dip2px(activity, BUTTON_HEIGHT));

        submitButton.setOnClickListener(new SubmitClickListener(this));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = AppUtils.dip2px(activity, BUTTON_SIDE_MARGIN);
        buttonParams.rightMargin = AppUtils.dip2px(activity, BUTTON_SIDE_MARGIN);
        bottomLayout.addView(submitButton, buttonParams);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hooks the caller passes in, which the dialog keeps in listener.
     */
    public static interface Callback {
        void onCancel();

        void onSubmit(String code);

        void onFinish();
    }
}
