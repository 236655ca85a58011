package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK 6.x: only the members this app calls.
 * 网络图片（分享缩略图）。
 */
public class UMImage {

    private final String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }
}
