/*
 * Uploads a local image as the user's icon through a multipart request to "v1/uploadIcon". The
 * file at path is decoded to a Bitmap, re-encoded as JPEG at quality 100, and those bytes are
 * attached as the image part before the request is queued with HttpUtil. On an error the shared
 * BaseParser is parsed from null and handed to the callback, so the caller still hears back.
 */
package cn.dratalix.dajia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.request.base.MultipartEntity;
import cn.dratalix.dajia.request.base.MultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 上传图片工具类
 */
public class UploadImageUtil {

    /**
     * 上传头像
     */
    public static void upLoadRequest(String path, ICallBack callBack) {
        L.e("upLoadRequest path " + path);
        // An empty path or a missing file returns silently, and the callback is never invoked in
        // these cases.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File tempFile = new File(path);

        if (!tempFile.exists()) {
            return;
        }

        byte[] imageBytes = new byte[0];
        BaseParser parser = new BaseParser();

        try {
            // decodeFile returns null when the file cannot be decoded. imageBytes then stays at
            // length 0 and the request is still sent, with an empty image part.
            Bitmap bm = BitmapFactory.decodeFile(path);
            if (bm != null) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Every source format is re-encoded as JPEG at the highest quality, so the
                    // uploaded bytes can be larger than the original file.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    imageBytes = baos.toByteArray();
                    baos.close();
                    baos.flush();
                    // The bitmap's pixels are released as soon as the bytes exist, because only
                    // imageBytes is used after this point.
                    bm.recycle();
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The length passed is the size of the re-encoded JPEG, not the size of tempFile on
            // disk.
            MultipartRequest request = new MultipartRequest("v1/uploadIcon", tempFile, imageBytes.length, parser, callBack);

            MultipartEntity ent = request.getMultiPartEntity();
            ent.addImagePart(imageBytes);
            HttpUtil.addRequestToUploadQuenen(request);
        } catch (OutOfMemoryError e) {
            L.e("upLoadRequest finally UPLOAD_ERROR ");
            e.printStackTrace();
            // 内存溢出
            parser.parse(null);
            callBack.onRespose(parser);
        } catch (Exception e) {
            // 系统异常
            e.printStackTrace();
            L.e("upLoadRequest finally UPLOAD_ERROR ");
            parser.parse(null);
            callBack.onRespose(parser);
        }
    }
}
