package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK 6.x: only the members this app calls.
 * open 显示一个普通面板：每个显示平台一个按钮（平台名），再加上 addButton 的按钮；点一下关闭面板并回调。
 * share 时这里没有任何平台客户端：回调 onStart 后回调 onError。
 */
public class ShareAction {

    private final Activity mActivity;
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private Dialog mBoard;
    private UMWeb mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    /** showword 若是字符串资源名，按钮显示其文字，否则显示 showword 本身；icon 不显示。 */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        mButtons.add(new SnsPlatform(showword, keyword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    /**
     * The config is never read: the board is always a plain titled list dialog, whereas the Umeng
     * board applies the position and background shape it is given.
     */
    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> platforms = new ArrayList<>();
        for (SHARE_MEDIA media : mDisplayList) {
            platforms.add(new SnsPlatform(media.name(), media.name(), media));
        }
        platforms.addAll(mButtons);
        String[] labels = new String[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            String word = platforms.get(i).mShowWord;
            int resId = mActivity.getResources().getIdentifier(word, "string", mActivity.getPackageName());
            labels[i] = resId == 0 ? word : mActivity.getString(resId);
        }
        mBoard = new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform platform = platforms.get(which);
                        mBoardListener.onclick(platform, platform.mPlatform);
                    }
                })
                .show();
    }

    public void close() {
        if (mBoard != null) {
            mBoard.dismiss();
        }
    }

    /**
     * The page is stored, but share() never reads it, so no title, description or thumbnail goes
     * anywhere.
     */
    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        mListener.onStart(mPlatform);
        mListener.onError(mPlatform, new Throwable("no client"));
    }
}
