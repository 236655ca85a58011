/*
 * Resets a forgotten password using the phone number, an SMS code and a new password, then signs
 * the user in with the tokens the server returns. Getting a code follows the same steps as the
 * bind-phone screen: an 11-character check, the send request, then a 60-second disabled countdown
 * on the get-code button. Submitting validates the phone, code and password in that order and
 * sends them as one AES-encrypted JSON string keyed on the device id. On success it stores the
 * tokens and account, broadcasts login success and leaves through back(). back() is also the host
 * activity's back-key hook, so both paths close the screen with the same exit animation.
 */
package cn.dratalix.dajia.fragment.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.dratalix.dajia.utils.AES;
import cn.dratalix.dajia.utils.AppUtils;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */

public class ForgetPasswordFragment extends BaseFragment implements ActivityWithTitle.BackPressdListener{
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_pass)
    EditText etPass;
    @BindView(R.id.cb_show_pass)
    CheckBox cbShowPass;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_password, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ActivityWithTitle)getActivity()).setBackPressdListener(this);
        // Attaches the listener so the password field's input type follows the checkbox.
        cbShowPass.setOnCheckedChangeListener(showPassListener);
    }

    @OnClick({R.id.tv_get_code, R.id.tv_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCodeRequest();
                break;
            case R.id.tv_action:
                submitForgetPass();
                break;
        }
    }

    private void submitForgetPass() {
        final String phone = StringUtils.getTextViewString(etPhone);
        final String code = StringUtils.getTextViewString(etCode);
        final String pass = StringUtils.getTextViewString(etPass);
        // The first failing check shows its message and stops, e.g. a valid phone with an empty
        // code never reaches the password check.
        if (!isPhoneValid(phone)) {
            showBasicOneBtn("请输入有效的手机号码!");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showBasicOneBtn("请输入验证码!");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            showBasicOneBtn("请输入密码!");
            return;
        }
        forgetPassRequest(phone, code, pass);
    }

    private void forgetPassRequest(final String phone, String code, String pass) {
        // The fields travel inside one JSON object under the keys code, mobile and password, not
        // as separate parameters.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code",code);
            jsonObject.put("mobile",phone);
            jsonObject.put("password",pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is encrypted by AES.encryptAES with UserUtil.getDeviceId() as the second
        // argument, and the result is the only payload.
        AppRequest.requestSubmitForgetPass(AES.encryptAES(jsonObject.toString(), UserUtil.getDeviceId()), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                parserData(parser, phone);
            }
        });
    }

    private void parserData(BaseParser parser, String phone) {
        L.i(parser.getString());
        if (TextUtils.equals("0", parser.getCode())) {
            RegistToken registToken = (RegistToken) parser.getTargetObject();
            if (registToken != null) {
                UserUtil.setAccessToken(registToken.getAccessToken());
                UserUtil.setSignToken(registToken.getSignToken());
                UserUtil.setUserAcc(phone);
                // Announces the sign-in; VipFeeFragment registers for this action.
                BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.login_success"));
                getActivity().setResult(getActivity().RESULT_OK);
                showToastCenter("找回密码成功！");
                // Leaves through back(), so the custom close animation is used.
                back();
            }
        } else {
            showToastCenter(parser.getTips());
        }
    }

    private void getCodeRequest(){
        final String phone = StringUtils.getTextViewString(etPhone);
        if (!isPhoneValid(phone)) {
            showBasicOneBtn("请输入有效的手机号码!");
            return;
        }
        showProgress();
        AppRequest.requestForgetSendCode(phone, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                // The countdown starts only after the server accepts; on failure the button stays
                // enabled.
                if (TextUtils.equals("0", parser.getCode())) {
                    showCodeStatus();
                } else {
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private void showCodeStatus() {
        tvGetCode.setClickable(false);
        tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_frame_verify_code_disable));
        // Same timing as the bind screen: 60 s total with 1 s ticks, e.g. 7,900 ms left shows 7.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 +"秒后重发");
            }

            @Override
            public void onFinish() {
                timer.cancel();
                tvGetCode.setTextColor(getResources().getColor(R.color.white));
                tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_frame_verify_code));
                tvGetCode.setClickable(true);
                tvGetCode.setText("获取验证码");
            }
        };
        timer.start();
    }

    private boolean isPhoneValid(String phone) {
        // Requires only a non-empty value of exactly 11 characters; digits aren't checked.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    /**
     * Switches between the visible-password and password text input types.
     */
    CompoundButton.OnCheckedChangeListener showPassListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Both branches keep TYPE_CLASS_TEXT and swap only the variation flag.
                etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    @Override
    public void onPause() {
        // Hides the keyboard, using etCode's window, before pausing.
        AppUtils.hideKeyboard(getActivity(), etCode);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so it stops updating the label once the view is gone; timer is
        // null when no code was requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    private CountDownTimer timer;

    @Override
    public void back() {
        getActivity().finish();
        // Must follow finish(), so the exit uses activity_stay and picker_activity_close instead
        // of the default transition.
        getActivity().overridePendingTransition(R.anim.activity_stay, R.anim.picker_activity_close);
    }
}
