package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for SwipeRecyclerView 1.0.x: only the members this app calls.
 * 一个菜单按钮的设置（setter 可链式调用），由 SwipeMenuLayout 建成按钮。
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String mText;
    private int mTextColor = Color.BLACK;
    private int mTextSize = 14;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int mHeight = LinearLayout.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /** 单位 sp。 */
    public SwipeMenuItem setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    /**
     * Builds a text-only button. This stub has no image setter, unlike the library's
     * SwipeMenuItem, which can also show an icon.
     */
    TextView createButton() {
        TextView button = new TextView(mContext);
        button.setText(mText);
        button.setTextColor(mTextColor);
        button.setTextSize(mTextSize);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(mBackgroundColor);
        button.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        return button;
    }
}
