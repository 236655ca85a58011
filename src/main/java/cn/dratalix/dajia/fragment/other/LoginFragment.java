/*
 * Runs the login screen: creating it clears the stored login and pre-fills the last saved account.
 * The login button checks the phone and password, then sends them as JSON, encrypted with AES
 * keyed by the device id. The server response goes to parserData, which on code "0" with a token
 * stores the tokens and account, broadcasts login success and restarts PollingService. It then
 * sets RESULT_OK and calls back(), which finishes the host activity. back() is also the host's
 * back-key handler, and it broadcasts a failure action whenever checkLogin reports no login.
 */
package cn.dratalix.dajia.fragment.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.entity.RegistToken;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.service.PollingService;
import cn.dratalix.dajia.utils.AES;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements ActivityWithTitle.BackPressdListener {

    public static final int REQUEST_CODE_REGIST = 1;
    public static final int REQUEST_CODE_FORGOT = 4;

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pass)
    EditText etPass;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wipes the saved login as soon as the fragment is created, so an earlier session does not
        // carry over while this screen is open.
        UserUtil.clearUserLoginInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView touches etPhone, so it must run after onCreateView has bound the views with
        // ButterKnife.
        initView();
    }

    @Override
    public void initView() {
        ((ActivityWithTitle)getActivity()).setBackPressdListener(this);
        String phone = UserUtil.getUserAcc();
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(UserUtil.getUserAcc());
            // Puts the cursor after the pre-filled account, e.g. at index 11 for an 11-character
            // number.
            etPhone.setSelection(phone.length());
        }
    }

    @OnClick({R.id.tv_login, R.id.tv_regist, R.id.tv_forget_pass})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pass:
                JumpUtil.intentForgetPasswordFragment(getActivity());
                break;
            case R.id.tv_login:
                loginSubmit();
                break;
            case R.id.tv_regist:
                JumpUtil.intentRegistFragment(getActivity());
                break;
        }
    }

    private void loginSubmit() {
        final String phone = StringUtils.getTextViewString(etPhone);
        String pass = StringUtils.getTextViewString(etPass);
        // Checks run phone first, then password, and only the first failing one is shown in a
        // dialog.
        if (!isPhoneValid(phone)) {
            showBasicOneBtn("请输入有效的手机号码!");
        } else if (!isPassValid(pass)) {
                showBasicOneBtn("请输入密码或不能少3位!");
        } else {
            // A JSONException here is only printed, and the request is still sent with whatever
            // fields were added.
            JSONObject object = new JSONObject();
            try {
                object.put("mobile", phone);
                object.put("password", pass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress indicator shown here is dismissed in parserData once the response
            // arrives.
            showProgress();
            // Credentials are sent AES-encrypted with the device id as key
            AppRequest.requestLogin( AES.encryptAES(object.toString(), UserUtil.getDeviceId()), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    parserData(parser, phone);
                }
            });
        }
    }

    private void parserData(BaseParser parser, String phone) {
        L.i(parser.getString());
        dismissPg();
        // Success needs code "0" and a non-null token; code "0" with a null token only dismisses
        // the progress and does nothing else.
        if (TextUtils.equals("0", parser.getCode())) {
            RegistToken token = (RegistToken) parser.getTargetObject();
            if (token != null) {
                UserUtil.setAccessToken(token.getAccessToken());
                UserUtil.setSignToken(token.getSignToken());
                UserUtil.setUserAcc(phone);

                BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.login_success"));
                // Restart polling so it runs with the new login
                getActivity().stopService(new Intent(getActivity(), PollingService.class));
                getActivity().startService(new Intent(getActivity(), PollingService.class));
                // RESULT_OK tells the starting screen that the login succeeded, before back()
                // finishes the activity.
                getActivity().setResult(Activity.RESULT_OK);
                back();
                showToastCenter("登录成功！");
            }
        } else {
            showToastCenter(parser.getTips());
        }
    }

    private boolean isPhoneValid(String phone) {
        // Only the length is checked, not the characters: a 10-character "1380013800" fails and
        // any 11-character string passes.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    private boolean isPassValid(String pass) {
        // A password needs at least 3 characters: "ab" is rejected and "abc" is accepted.
        return !TextUtils.isEmpty(pass) && pass.length() >= 3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started from here that returns RESULT_OK closes this one too, whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            back();
        }
    }

    @Override
    public void back() {
        // Sends the failure broadcast only when checkLogin reports no login, e.g. when the user
        // leaves without logging in.
        if (!UserUtil.checkLogin(getActivity())) {
            BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.logfaild"));
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.activity_stay, R.anim.picker_activity_close);
    }
}
