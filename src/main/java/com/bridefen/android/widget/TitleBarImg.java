/*
 * Builds a title bar in code: two image buttons pinned to the left and right edges, and a centred
 * title. setTitle sets the text and both icons together. The bar is the click listener for both
 * buttons and forwards each click as left or right, doing nothing until a listener is set.
 */
package com.bridefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏: a title between two image buttons.
 */
public class TitleBarImg extends RelativeLayout implements View.OnClickListener {

    private final ImageButton leftButton;
    private final ImageButton rightButton;
    private final TextView titleView;
    private TitleBarListener listener;

    public TitleBarImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added in this order, so the left button is child 0, the right button child 1 and the
        // title child 2; tests find them by these indexes.
        leftButton = addButton(context, ALIGN_PARENT_LEFT);
        rightButton = addButton(context, ALIGN_PARENT_RIGHT);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);
    }

    private ImageButton addButton(Context context, int alignRule) {
        ImageButton button = new ImageButton(context);
        button.setOnClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        addView(button, params);
        return button;
    }

    public void setTitle(String title, int leftIcon, int rightIcon) {
        titleView.setText(title);
        leftButton.setImageResource(leftIcon);
        rightButton.setImageResource(rightIcon);
    }

    public void setOnTitleBarImgListener(TitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftButton) {
            listener.onBarLeftClick();
        } else {
            listener.onBarRightClick();
        }
    }

    public interface TitleBarListener {
        void onBarLeftClick();

        void onBarRightClick();
    }
}
