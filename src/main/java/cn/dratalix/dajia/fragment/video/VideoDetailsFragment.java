/*
 * Fills the base detail screen with a video's title, view count, like and favorite toggles,
 * related-video link and share button, and loads the video's detail page into the inherited
 * WebView. The host calls updateFragment with a Video, which stores it and redraws the views. For
 * a logged-in user it also fetches whether the user has liked or favorited the video. Like and
 * favorite taps send an action code chosen by the current toggle state. A success response adjusts
 * the counts on the stored Video, sets the toggle and redraws. Share first fetches share data,
 * then opens a share board. Its copy-link button writes to the clipboard, and its platform buttons
 * send a web link through the share SDK, with results going to CustomShareListener.
 */
package cn.dratalix.dajia.fragment.video;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.ShareVideo;
import cn.dratalix.dajia.entity.UpAndFavorite;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.ToastView;
import cn.dratalix.dajia.utils.UserUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

public class VideoDetailsFragment extends VideoDetailsExpertBaseFragment implements View.OnClickListener {
    /**
     * 数据
     */
    private Video video;
    /**
     * 控件
     */
    private TextView   tvTitle;
    private TextView   tvViewCount;
    private TextView   tvVideoAbout;
    private RadioButton rbZan;
    private RadioButton rbFavorite;
    /**
     * 分享
     */
    private ShareAction               mShareAction;
    private UMShareListener mShareListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
        // flContent's parent is passed only for layout params; the view is attached to flContent
        // in findView, and inflater was stored by the base onCreateView.
        View view = inflater.inflate(R.layout.view_video_details_layout, (ViewGroup) flContent.getParent(), false);
        findView(view);
    }

    /**
     * updateView and parserStatus use these fields directly, so updateFragment should only be
     * called after onActivityCreated has run this.
     */
    private void findView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvViewCount = (TextView) view.findViewById(R.id.tv_view_count);
        rbZan = (RadioButton) view.findViewById(R.id.rb_zan);
        rbFavorite = (RadioButton) view.findViewById(R.id.rb_favorite);
        tvVideoAbout = (TextView) view.findViewById(R.id.tv_video_about);
        view.findViewById(R.id.fl_zan).setOnClickListener(this);
        view.findViewById(R.id.fl_store).setOnClickListener(this);
        view.findViewById(R.id.fl_share).setOnClickListener(this);
        tvVideoAbout.setOnClickListener(this);
        flContent.addView(view);
        // The listener keeps the activity only through a weak reference.
        mShareListener = new CustomShareListener(getActivity());
    }

    public void updateFragment(Video video) {
        // A null video is ignored, and the previously shown video stays on screen.
        if (video == null) return;
        this.video = video;
        updateView();
        // The like and favorite status is fetched only when checkLogin passes; otherwise the
        // toggles keep their current state.
        if (UserUtil.checkLogin(getActivity()))requestStatus();
    }

    private void requestStatus() {
        VideoRequest.requestUpAndFavorite(video.getId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                parserStatus(parser);
            }
        });
    }

    private void parserStatus(BaseParser parser) {
        // On success each toggle is checked only when its server flag equals 1. Failures follow
        // the same pattern as the comment list: a network toast, or the server tips with a login
        // jump for code "2".
        if (TextUtils.equals("0", parser.getCode())){
            UpAndFavorite upAndFavorite = (UpAndFavorite) parser.getTargetObject();
            rbZan.setChecked(upAndFavorite.getIsUp() == 1);
            rbFavorite.setChecked(upAndFavorite.getIsFavorite() == 1);
        } else if (parser.isPrivateError()){
            showToastCenter("网络异常，请稍候再试");
        } else {
            if (TextUtils.equals(parser.getCode(), "2")){
                JumpUtil.intentLoginFragment(getActivity());
            }
            showToastCenter(parser.getTips());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_video_about:
                // Before updateFragment, or with an empty related list, it does nothing.
                if (video == null || video.getRelatedVideoList() == null || video.getRelatedVideoList().size() == 0) break;
                JumpUtil.intentAboutVideoFragment(getActivity(), video.getRelatedVideoList(), "相关视频");
                break;
            case R.id.fl_zan:
                // Both toggles require login. The tap itself does not flip the toggle;
                // parserAction changes it only after the server confirms. For example, tapping a
                // checked like sends action 2.
                if (!UserUtil.isLogin(getActivity()))break;
                if (rbZan.isChecked()){
                    requestUpFavoriteAction(2);
                } else {
                    requestUpFavoriteAction(1);
                }
                break;
            case R.id.fl_store:
                if (!UserUtil.isLogin(getActivity()))break;
                if (rbFavorite.isChecked()){
                    requestUpFavoriteAction(4);
                } else {
                    requestUpFavoriteAction(3);
                }
                break;
            case R.id.fl_share:
                // Sharing has no login check, unlike like and favorite.
                requestShareData();
                break;
        }
    }

    // action: 1 = up, 2 = cancel up, 3 = favorite, 4 = cancel favorite
    private void requestUpFavoriteAction(final int action) {
        if (video == null) return;
        VideoRequest.requestUpAndFavoriteAction(video.getId(), action, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                parserAction(action, parser);
            }
        });
    }

    /**
     * Local state changes only on code "0". The stored Video's count moves by one and the toggle
     * follows the action; for example, upCount 5 with action 1 becomes 6 and rbZan is checked.
     * Favorite changes also send the favorite broadcast.
     */
    private void parserAction(int action, BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")){
            switch (action){
                case 1:
                    rbZan.setChecked(true);
                    video.setUpCount(video.getUpCount() + 1);
                    break;
                case 2:
                    video.setUpCount( video.getUpCount() - 1);
                    rbZan.setChecked(false);
                    break;
                case 3:
                    video.setFavoriteCount(video.getFavoriteCount() + 1);
                    rbFavorite.setChecked(true);
                    sendBrocastFavorte();
                    break;
                case 4:
                    video.setFavoriteCount( video.getFavoriteCount() - 1);
                    rbFavorite.setChecked(false);
                    sendBrocastFavorte();
                    break;
            }
            // The redraw shows the up count on rbZan but no favorite count, and loads the detail
            // link into the WebView again.
            updateView();
        }
        else if (parser.isPrivateError()){
            showToastCenter("网络异常，请稍候再试");
        } else {
            if (TextUtils.equals(parser.getCode(), "2")){
                JumpUtil.intentLoginFragment(getActivity());
            }
            showToastCenter(parser.getTips());
        }
    }

    private void sendBrocastFavorte() {
        // Receivers must register for exactly this action string to hear about favorite changes.
        BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.favorite"));
    }

    private void updateView() {
        tvTitle.setText(video.getTitle());
        // The view count gets the unit suffix 次. The related count defaults to 0 when the list is
        // null; for example, 3 related videos shows 相关视频(3).
        tvViewCount.setText(video.getViewCount()+"次");
        rbZan.setText(String.valueOf(video.getUpCount()));
        int relatedCount = 0;
        if (video.getRelatedVideoList() != null){
            relatedCount = video.getRelatedVideoList().size();
        }
        tvVideoAbout.setText("相关视频("+relatedCount+")");
        // Without a detail link the WebView keeps whatever page it last loaded.
        if (!TextUtils.isEmpty(video.getDetailLink())){
            wv_web.loadUrl(video.getDetailLink());
        }
    }

    private void requestShareData() {
        if (video == null)return;
        // The progress dialog is shown before the request and dismissed first in the callback on
        // every outcome. Success here is judged by isSusccess rather than a code check, and a null
        // share object produces no board and no toast.
        showProgress();
        VideoRequest.requestShareData(video.getId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                if (parser.isSusccess()){
                    ShareVideo share = (ShareVideo) parser.getTargetObject();
                    if (share != null)showShare(share);
                } else if (parser.isPrivateError()){
                    showToastCenter("网络异常，请稍候再试");
                } else {
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    /**
     * The share action is rebuilt on each share so that its click callback captures the latest
     * share data. The board opens centered with no item background.
     */
    private void showShare(final ShareVideo share) {
        initShareAction(share);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        mShareAction.open(config);
    }

    private void initShareAction(final ShareVideo share) {
        mShareAction = new ShareAction(getActivity()).setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")){
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                            cm.setText(share.getLink());
                            showToastCenter("已复制链接到剪贴板");
                        } else {
                            // Each platform tap builds a new ShareAction carrying a web link with
                            // title, description and thumbnail, and reports the outcome to
                            // mShareListener.
                            UMWeb web = new UMWeb(share.getLink());
                            web.setTitle(share.getTitle());
                            web.setDescription(share.getDescription());
                            web.setThumb(new UMImage(getActivity(), share.getImageUrl()));
                            new ShareAction(getActivity()).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation closes any share board that is open.
        if(mShareAction!=null){
            mShareAction.close();
        }
    }

    /**
     * 分享监听器
     */
    private static class CustomShareListener implements UMShareListener {

        /**
         * A weak reference keeps a pending share callback from holding the activity in memory.
         */
        private WeakReference<FragmentActivity> mActivity;

        private CustomShareListener(FragmentActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success toasts are skipped for the listed platforms, and the same list is checked
            // again in onError. onCancel shows a toast for every platform.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                new ToastView(platform + " 分享成功").showCenter();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                new ToastView(platform + " 分享失败").showCenter();
            // The throwable's message is logged only for platforms that also get the failure
            // toast.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            new ToastView(platform + " 取消分享").showCenter();
        }
    }
}
