/*
 * Settings screen that shows the app cache size with a clear action, an about page and a logout
 * that asks for confirmation. Logout is hidden for users who are not logged in. The confirmation's
 * positiveClick calls the server and, on success, clears the local login state, broadcasts the
 * logout, stops the polling service and closes the activity.
 */
package cn.dratalix.dajia.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.service.PollingService;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.DataCleanManager;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UserUtil;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {

    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.tv_logout)
    TextView tvLogout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting,container,false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // checkLogin decides only whether the logout entry is visible; the other entries work
        // without login.
        if(!UserUtil.checkLogin(getActivity())){
            tvLogout.setVisibility(View.GONE);
        }
        setCache();
    }

    private void setCache() {
        // A failure while measuring the cache is only logged, which leaves the label's previous
        // text in place.
        try {
            tvCache.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_about, R.id.ll_clear, R.id.tv_logout, R.id.iv_logo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_about: // 关于我们
                // Opens the about page by its relative server path, with the given title.
                JumpUtil.intentWebActivity(getActivity(), "",
                        "关于我们", "v1/aboutUs");
                break;
            case R.id.ll_clear://清空缓存
                // The size is measured again after clearing, so the label shows the new total.
                DataCleanManager.clearAllCache(getActivity());
                setCache();
                showBasicOneBtn("缓存已清除");
                break;
            case R.id.tv_logout://退出登录
                loginOut();
                break;
            // The logo is registered for clicks but reaches this branch, so tapping it does
            // nothing.
            default:
                break;
        }
    }


    private void loginOut(){
        // The actual logout happens in positiveClick, once the user confirms this dialog.
        showNormalDialog("确认退出登录吗？");
    }


    @Override
    public void positiveClick() {
        showProgress();
        AppRequest.requestLogout(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                if(TextUtils.equals(parser.getCode(),"0")){
                    // The local login info is cleared before the logout broadcast, so receivers
                    // reacting to it find the user logged out; on failure nothing changes and the
                    // tips are toasted.
                    UserUtil.clearUserLoginInfo();
                    BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.logout"));
                    getActivity().stopService(new Intent(getActivity(), PollingService.class));
                    getActivity().finish();
                }else{
                    showToastCenter(parser.getTips());
                }
            }
        });
    }



}
