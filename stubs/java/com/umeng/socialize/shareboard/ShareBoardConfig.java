package com.umeng.socialize.shareboard;

/**
 * Stand-in for the Umeng share SDK 6.x: only the members this app calls.
 * 分享面板的样式：替身的面板是一个普通对话框，总是居中、按钮无底图，故这些设置不改变什么。
 */
public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_CENTER = 2;
    public static final int BG_SHAPE_NONE = 0;

    public ShareBoardConfig setShareboardPostion(int position) {
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }
}
