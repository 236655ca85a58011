package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK 6.x: only the members this app calls.
 * 面板上的一个按钮：平台按钮的 mShowWord、mKeyword 为平台名；addButton 加的按钮为其 showword、keyword，mPlatform 为 null。
 */
public class SnsPlatform {

    public String mShowWord;
    public String mKeyword;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(String showWord, String keyword, SHARE_MEDIA platform) {
        mShowWord = showWord;
        mKeyword = keyword;
        mPlatform = platform;
    }
}
