/*
 * Drives avatar picking through system activities: showImageSelectDialog stores the fragment and
 * starts either the camera, writing to a fixed file, or the gallery picker; doCropPictures later
 * sends a chosen image URI to the crop activity, which writes a fixed crop file. All requests
 * start from the stored fragment, so showImageSelectDialog must run before doCropPictures, or
 * mFragment is still null. The activity given to the constructor only locates the cache directory.
 */
package cn.dratalix.dajia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 头像选择：拍照(10001) / 相册(10002)，再裁剪(10003)；结果都回到传入的 Fragment
 */
public class ImageSelectTools {
    public static final int REQUEST_CAMERA = 10001;
    public static final int REQUEST_GALLERY = 10002;
    public static final int REQUEST_CROP = 10003;
    private Activity mActivity;
    private Fragment mFragment;

    public ImageSelectTools(Activity activity) {
        this.mActivity = activity;
    }

    public void showImageSelectDialog(Activity activity, Fragment fragment) {
        mFragment = fragment;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index; index 2, 取消, matches neither branch and only
                        // closes the dialog.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera saves the full photo to getCameraFile,
                            // overwriting any earlier capture, instead of returning it in the
                            // result.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
                            mFragment.startActivityForResult(intent, REQUEST_CAMERA);
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            mFragment.startActivityForResult(intent, REQUEST_GALLERY);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 裁剪成 300x300 的方图，输出到 getCropFile()
     */
    public void doCropPictures(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false the result carries no bitmap; the cropped image must be read from
        // the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile()));
        mFragment.startActivityForResult(intent, REQUEST_CROP);
    }

    public File getCameraFile() {
        return new File(getDir(), "camera.jpg");
    }

    public File getCropFile() {
        return new File(getDir(), "crop.jpg");
    }

    /**
     * 外部缓存目录，不可用时用内部缓存目录
     */
    private File getDir() {
        File dir = mActivity.getExternalCacheDir();
        return dir != null ? dir : mActivity.getCacheDir();
    }
}
