/*
 * Loads images into ImageViews with Glide, choosing a default drawable per kind: user and expert
 * photos share one, other images use another.
 */
package cn.dratalix.dajia.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.dratalix.dajia.R;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class GlideUtil {

    /**
     * 用户头像
     */
    public static void displayPhotoUser(Context context, ImageView imageView, String url) {
        display(context, imageView, url, R.drawable.ic_user_wd);
    }

    /**
     * 专家照片
     */
    public static void displayPhotoExpert(Context context, ImageView imageView, String url) {
        display(context, imageView, url, R.drawable.ic_user_wd);
    }

    /**
     * 视频封面等图片
     */
    public static void displayImage(Context context, ImageView imageView, String url) {
        display(context, imageView, url, R.drawable.ic_default_image);
    }

    private static void display(Context context, ImageView imageView, String url, int defaultRes) {
        // The same drawable serves as placeholder while loading and as error image when loading
        // fails; Glide.with ties the request to the context's lifecycle.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }
}
