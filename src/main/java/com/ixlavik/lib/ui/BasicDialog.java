/*
 * Builds a titled dialog in code: a dark vertical root holding a title bar, a content area that
 * takes the leftover height and a bottom area with centred children. Subclasses add their views to
 * contentLayout and bottomLayout. Two constructor flags shape it: isMenu stretches the window over
 * the whole screen, and isDialog shows the close button.
 */
package com.ixlavik.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;

/**
 * The payment SDK's dialog: a title bar, a content layout and a bottom layout that subclasses
 * fill. A menu fills the screen; a dialog gets a close button in its title bar.
 */
public class BasicDialog extends Dialog {

    protected final ResourceManager resourceManager;
    protected final RelativeLayout contentLayout;
    protected final RelativeLayout bottomLayout;
    protected final TextView titleView;
    protected final Button closeButton;

    public BasicDialog(Context context, ResourceManager resourceManager, boolean isMenu, boolean isDialog) {
        super(context);
        this.resourceManager = resourceManager;
        // Must run before setContentView below, because Android refuses window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(40, 44, 52));

        RelativeLayout titleBar = new RelativeLayout(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);
        closeButton = new Button(context);
        closeButton.setText("×");
        // Default close action; setOnCloseClickListener replaces this listener rather than adding
        // to it, so a replacement that should still close the dialog must call dismiss() itself.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // GONE, unlike INVISIBLE, takes no room; the title stays centred either way because it is
        // centred in the whole bar.
        closeButton.setVisibility(isDialog ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(closeButton, closeParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new RelativeLayout(context);
        // Height 0 with weight 1 gives the content all the height left after the title bar and
        // bottom area take their wrapped sizes.
        root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bottomLayout = new RelativeLayout(context);
        bottomLayout.setGravity(Gravity.CENTER);
        root.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Only menus are resized; a plain dialog keeps the platform's default window size.
        if (isMenu) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Written to the custom title view, because FEATURE_NO_TITLE removed the window's own
        // title.
        titleView.setText(title);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
