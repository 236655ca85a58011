/*
 * Holds two lazily created Volley queues that the whole app shares: a general queue with four
 * network threads and an upload queue with one thread, so uploads run one at a time. addRequest
 * and addRequestToUploadQuenen create their queue on first use, and the upload path also sets a
 * fixed retry policy. cancelAllRequest cancels and stops both queues and clears the fields, so the
 * next add builds fresh queues. Tag-based cancellation compares each request's tag by its toString
 * text.
 */
package cn.dratalix.dajia.request.base;

import android.text.TextUtils;

import cn.dratalix.dajia.app.App;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * determine: http请求集合类
 */
public class HttpUtil {
    /**
     * Created by initRequestQueue, replaced by setRequestQueue and cleared by cancelAllRequest.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Upload counterpart of mRequestQueue, with the same lifecycle.
     */
    private static RequestQueue mUploadQueue;
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;
    private static final int UPLOAD_NETWORK_THREAD_POOL_SIZE = 1;

    /**
     * Synchronized so that two threads arriving together build only one queue.
     */
    public static synchronized RequestQueue initRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(App.getContext(), DEFAULT_NETWORK_THREAD_POOL_SIZE);
        }
        return mRequestQueue;
    }

    public static void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 普通请求队列
     *
     * @param request
     */
    public static void addRequest(Request<? extends BaseParser> request) {
        if (request != null) {
            // This null check runs outside the lock, but initRequestQueue checks again under it,
            // so two racing callers still end up with the same queue.
            if (getRequestQueue() == null) {
                setRequestQueue(initRequestQueue());
            }
            getRequestQueue().add(request);
        }

    }

    // 专为上传文件
    public static synchronized RequestQueue initUploadRequestQueue() {
        if (mUploadQueue == null) {
            mUploadQueue = Volley.newRequestQueue(App.getContext(), UPLOAD_NETWORK_THREAD_POOL_SIZE);
        }
        return mUploadQueue;
    }

    public static void setUploadRequestQueue(RequestQueue requestQueue) {
        mUploadQueue = requestQueue;
    }

    public static RequestQueue getUploadRequestQueue() {
        return mUploadQueue;
    }

    /**
     * 上传单文件或大文件队列
     *
     * @param request
     */
    public static void addRequestToUploadQuenen(Request<BaseParser> request) {
        // Requests with a null argument are ignored silently, as in addRequest.
        if (request != null) {
            if (getUploadRequestQueue() == null) {
                setUploadRequestQueue(initUploadRequestQueue());
            }
            // Allows 75 s per attempt with zero retries, so one slow upload is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(75000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getUploadRequestQueue().add(request);
        }

    }

    /**
     * The queues are cancelled and stopped before the fields are cleared, so a stopped instance is
     * never handed out again.
     */
    public static void cancelAllRequest() {
        cancelRequestByQueue(mRequestQueue);
        cancelRequestByQueue(mUploadQueue);

        setRequestQueue(null);
        setUploadRequestQueue(null);
    }

    public static void cancelRequestByQueue(RequestQueue requestQueue) {
        if (requestQueue != null) {
            // A filter that accepts every request cancels them all, and stop then halts the
            // queue's dispatchers.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {

                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
    }

    /**
     * 取消request
     *
     * @param requestQueue 请求队列
     * @param tag          tag
     */
    public static void cancelRequestByTag(RequestQueue requestQueue, final String tag) {
        // The caller must pass a non-null queue; this overload does no check of its own.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // A request without a tag never matches, and a non-String tag matches when its
                // text equals tag.
                return request != null && request.getTag() != null && TextUtils.equals(request.getTag().toString(), tag);
            }
        });
    }

    /**
     * 取消request
     *
     * @param tag tag
     */
    public static void cancelRequestByTag(final String tag) {
        // Only the general queue is searched, so uploads are never cancelled by tag, and nothing
        // happens before that queue exists.
        if (mRequestQueue == null) {
            return;
        }
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return request != null && request.getTag() != null && TextUtils.equals(request.getTag().toString(), tag);
            }
        });
    }

}
