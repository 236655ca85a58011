/*
 * Renders the "mine" profile screen: login state, name, VIP badge and expiry, and avatar. It keeps
 * the server's user info current and routes taps on its entries to other screens. initView, run
 * from onActivityCreated and again on logout broadcasts, sets up the title, the broadcast receiver
 * and pull-to-refresh, then calls updateView. updateView renders from the login check and the
 * userInfo field, which request() fills from the server before re-rendering. Changing the avatar
 * goes through pick, crop and upload, chained through onActivityResult. Login-success and payment
 * broadcasts trigger a new request().
 */
package cn.dratalix.dajia.fragment.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.fragment.base.BaseRLFragment;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.GlideUtil;
import cn.dratalix.dajia.utils.ImageSelectTools;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.UploadImageUtil;
import cn.dratalix.dajia.utils.UserUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MineFragment extends BaseRLFragment {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_join_vip)
    TextView tvJoinVip;

    /**
     * Request code that onActivityResult matches to refetch user info after a RESULT_OK. It must
     * differ from the ImageSelectTools codes handled in the same switch, because Java rejects
     * duplicate case labels.
     */
    public static final int REQUEST_USER_INFO = 100;

    private ImageSelectTools mImageSelectTools;
    /**
     * Null until the first successful request(). While it is null, updateView leaves the logged-in
     * fields untouched.
     */
    private UserInfo userInfo;
    /**
     * Absolute path of the cropped image last sent by uploadRequest.
     */
    private String iconPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, createView(rootView));
        return createView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // A new ImageSelectTools is built on every initView call, including the reruns caused by
        // logout broadcasts.
        mImageSelectTools = new ImageSelectTools(getActivity());
        ivTitleLeft.setVisibility(View.GONE);
        tvTitle.setText("我的");
        // The receiver is registered inside initView, and initView runs again on logout, so an
        // earlier registration is dropped first.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
        IntentFilter filter = new IntentFilter("com.iwrsmed.everset.login_success");
        filter.addAction("com.iwrsmed.everset.logout");
        filter.addAction("com.iwrsmed.everset.logfaild");
        filter.addAction("com.iwrsmed.everset.paySuccess");
        BroadCastManagerUtil.registerBroadCast(receiver, filter);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
        initPullToRefreshHeader();
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the content cannot scroll further up, as
                // decided by PtrDefaultHandler.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                L.i(tag, "下拉刷新");
                // A pull refresh is a plain request(). Its reply calls refreshComplete to close
                // the header.
                request();
            }
        });
        updateView();
    }

    private void updateView() {
        // When logged out, the screen goes back to the login prompt, the default photo and the
        // join-VIP text, whatever userInfo still holds.
        if (!UserUtil.checkLogin(getActivity())) {
            tvLogin.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
            ivPhoto.setImageResource(R.drawable.ic_user_wd);
            tvJoinVip.setText("开通会员");
        } else {
            if (userInfo != null) {
                tvLogin.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                // A blank real name falls back to an anonymous-user label.
                tvName.setText(TextUtils.isEmpty(userInfo.getRealName()) ? "匿名用户" : userInfo.getRealName());
                // Only 0 counts as non-VIP. Any other value shows the badge and the expiry text
                // built from getVipDate().
                if (userInfo.getIsVip() == 0) {
                    ivVip.setVisibility(View.GONE);
                    tvJoinVip.setText("开通会员");
                } else {
                    ivVip.setVisibility(View.VISIBLE);
                    tvJoinVip.setText("Vip会员有效期：" + userInfo.getVipDate());
                }
                // An empty icon keeps whatever image ivPhoto already shows.
                if (!TextUtils.isEmpty(userInfo.getIcon())) {
                    GlideUtil.displayPhotoUser(getActivity(), ivPhoto, userInfo.getIcon());
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first fetch happens only when checkLogin passes. A logged-out user gets no request
        // until a login broadcast arrives.
        if (UserUtil.checkLogin(getActivity())) requestData();
    }

    @Override
    protected void request() {
        AppRequest.requestUserInfo(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.i(parser.getString());
                dismissPg();
                // The refresh header is closed on every reply, success or not, and whether or not
                // a pull started the request.
                ptrFrame.refreshComplete();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    userInfo = (UserInfo) parser.getTargetObject();
                    // The info is saved through UserUtil before updateView renders it.
                    UserUtil.saveUserInfo(userInfo);
                    updateView();
                } else {
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.iwrsmed.everset.logout")
                    || TextUtils.equals(action, "com.iwrsmed.everset.logfaild")) {
                // Logout and login failure rerun the whole initView, which registers the receiver
                // again and re-renders through updateView.
                initView();
            } else if (TextUtils.equals(action, "com.iwrsmed.everset.login_success")
                    || TextUtils.equals(action, "com.iwrsmed.everset.paySuccess")) {
                // Login success and payment success both refetch user info, so the name, VIP badge
                // and expiry reflect the server.
                request();
            }
        }
    };

    private void uploadRequest() {
        // The cropped file path is read here, so this must run only after crop has completed
        // (REQUEST_CROP).
        iconPath = mImageSelectTools.getCropFile().getAbsolutePath();
        showProgress();
        UploadImageUtil.upLoadRequest(iconPath, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The icon value is read by key from the response object's string form and
                    // shown right away. userInfo is not updated here; the next request() brings
                    // the new icon in.
                    String iconName = parser.getSpecifiedValueByKey(parser.getResponseObject().toString(), "icon");
                    GlideUtil.displayPhotoUser(getActivity(), ivPhoto, iconName);
                } else {
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    @OnClick({R.id.tv_login,
            R.id.iv_photo,
            R.id.ll_info,
            R.id.ll_browse,
            R.id.ll_favorite,
            R.id.ll_join_vip,
            R.id.ll_modify_pass,
            R.id.ll_verify,
            R.id.ll_set})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                JumpUtil.intentLoginFragment(getActivity());
                break;
            case R.id.iv_photo:
                // This fragment is passed in so the camera, gallery and crop results come back to
                // its onActivityResult.
                mImageSelectTools.showImageSelectDialog(getActivity(), this);
                break;

            case R.id.ll_info:
                // Info, favorite, browse, VIP, password and phone-binding entries open only when
                // UserUtil.isLogin passes. Login and settings open without that check.
                if (UserUtil.isLogin(getActivity())) JumpUtil.intentUserInfoFragment(getActivity(), this);
                break;
            case R.id.ll_favorite:
                if (UserUtil.isLogin(getActivity())) JumpUtil.intentFavoriteVideoFragment(getActivity());
                break;
            case R.id.ll_browse:
                if (UserUtil.isLogin(getActivity())) JumpUtil.intentRecentVideoViewFragment(getActivity());
                break;
            case R.id.ll_join_vip:
                if (UserUtil.isLogin(getActivity())) JumpUtil.intentVipFeeFragment(getActivity());
                break;
            case R.id.ll_modify_pass:
                if (UserUtil.isLogin(getActivity())) JumpUtil.intentModifyPasswordFragment(getActivity());
                break;
            case R.id.ll_verify:
                if (UserUtil.isLogin(getActivity())) JumpUtil.intentBindPhoneFragment(getActivity());
                break;
            case R.id.ll_set:
                JumpUtil.intentSettingFragment(getActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_USER_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    request();
                }
                break;
            case ImageSelectTools.REQUEST_CAMERA:
                // Only a taken photo is cropped; a cancelled capture wrote no file.
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes to getCameraFile(), and a file URI of it is handed to
                    // cropping.
                    mImageSelectTools.doCropPictures(Uri.fromFile(mImageSelectTools.getCameraFile()));
                }
                break;
            case ImageSelectTools.REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the picked image's URI in data, which becomes the crop
                    // source.
                    mImageSelectTools.doCropPictures(data.getData());
                }
                break;
            case ImageSelectTools.REQUEST_CROP:
                // Crop counts as finished whenever an Intent came back, without checking
                // resultCode. uploadRequest then reads the crop file.
                if (data != null) {
                    uploadRequest();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration inside initView.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }
}
