/*
 * Runs the registration screen for a phone number, an SMS code, a password and a user-agreement
 * checkbox. The get-code button checks the phone and requests a code. On success it disables
 * itself for a 60-second countdown kept in the timer field, which onDestroyView cancels.
 * Submitting checks the fields in order, then sends code, mobile and password as JSON, encrypted
 * with AES keyed by the device id. On code "0" with a token it stores the tokens and account,
 * broadcasts login success, sets RESULT_OK and finishes the host activity.
 */
package cn.dratalix.dajia.fragment.other;

import android.app.Activity;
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
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistFragment extends BaseFragment implements ActivityWithTitle.BackPressdListener {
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
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;

    /**
     * Countdown for the get-code button; it stays null until a code request succeeds and is
     * replaced by each later success.
     */
    private CountDownTimer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regist, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ActivityWithTitle) getActivity()).setBackPressdListener(this);

        // showPassListener is a field set when the fragment is built, so it already exists here.
        cbShowPass.setOnCheckedChangeListener(showPassListener);
        // The agreement starts ticked, so submitting only fails on it if the user unticks it.
        cbProtocol.setChecked(true);
    }

    @OnClick({R.id.tv_get_code, R.id.tv_protocol, R.id.tv_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_action:
                submitRegist();
                break;
            case R.id.tv_get_code:
                getCodeRequest();
                break;
            case R.id.tv_protocol:
                JumpUtil.intentWebActivity(getActivity(), "", "大家科普用户协议", "v1/agreement");
                break;
        }
    }

    private void submitRegist() {
        final  String phone = StringUtils.getTextViewString(etPhone);
        String code = StringUtils.getTextViewString(etCode);
        String pass = StringUtils.getTextViewString(etPass);
        // Checks run in this order and only the first failure is shown; here the password only has
        // to be non-empty, with no minimum length as in login.
        if (!isPhoneValid(phone)) {
            showBasicOneBtn("请输入有效的手机号码!");
        } else if (TextUtils.isEmpty(code)) {
            showBasicOneBtn("请输入验证码!");
        } else if (TextUtils.isEmpty(pass)) {
            showBasicOneBtn("请输入密码!");
        } else if (!cbProtocol.isChecked()) {
            showBasicOneBtn("请先勾选用户协议!");
        } else {
            registReuqest(phone, code, pass);
        }
    }

    private void registReuqest(final String phone, String code, String pass) {
        JSONObject object = new JSONObject();
        // A JSONException is only printed, and the request is still sent with the fields added so
        // far.
        try {
            object.put("code", code);
            object.put("mobile", phone);
            object.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppRequest.requestRegist(AES.encryptAES(object.toString(), UserUtil.getDeviceId()), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                parserData(parser, phone);
            }
        });
    }

    private void parserData(BaseParser parser, String phone) {
        L.i(parser.getString());
        // Success is handled as in LoginFragment, except that PollingService is not restarted; a
        // null token with code "0" does nothing.
        if (TextUtils.equals("0", parser.getCode())) {
            RegistToken token = (RegistToken) parser.getTargetObject();
            if (token != null) {
                UserUtil.setAccessToken(token.getAccessToken());
                UserUtil.setSignToken(token.getSignToken());
                UserUtil.setUserAcc(phone);
                BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.login_success"));

                // RESULT_OK lets the screen that started this one react to a finished
                // registration, e.g. LoginFragment closes itself on RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                back();
                showToastCenter("注册成功！");
            }
        } else {
            showToastCenter(parser.getTips());
        }
    }

    private void getCodeRequest() {
        String phone = StringUtils.getTextViewString(etPhone);
        // Only the phone is checked before asking for a code; the code and password fields are
        // ignored here.
        if (!isPhoneValid(phone)) {
            showBasicOneBtn("请输入有效的手机号码!");
        } else {
            showProgress();
            AppRequest.requestSendCode(phone, new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPg();
                    // The countdown starts only when the server returns code "0"; on failure the
                    // button stays clickable and the server's tip is shown.
                    if (TextUtils.equals("0", parser.getCode())) {
                        showCodeStatus();
                    } else {
                        showToastCenter(parser.getTips());
                    }
                }
            });
        }
    }

    private void showCodeStatus() {
        // Blocks clicks for the whole countdown, so no second code can be requested before it
        // ends.
        tvGetCode.setClickable(false);
        tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_frame_verify_code_disable));
        // Runs for 60000 ms with a tick each 1000 ms; the label shows the whole seconds left, e.g.
        // 45300 ms left shows 45.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Sets the button back to its enabled look and label and makes it clickable again.
                timer.cancel();
                tvGetCode.setTextColor(getResources().getColor(R.color.white));
                tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_frame_verify_code));
                tvGetCode.setClickable(true);
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }

    CompoundButton.OnCheckedChangeListener showPassListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                // Both input types keep TYPE_CLASS_TEXT and only switch between the visible and
                // the masked password variation.
                etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    private boolean isPhoneValid(String phone) {
        // Same rule as at login: exactly 11 characters, with no check that they are digits.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }


    @Override
    public void onPause() {
        // Hides the soft keyboard, using etCode's window, before the fragment pauses.
        AppUtils.hideKeyboard(getActivity(), etCode);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its ticks no longer update tvGetCode after the view is destroyed;
        // the null check covers the case where no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void back() {
        // Unlike in LoginFragment, leaving this screen sends no failure broadcast and only
        // finishes the activity with the closing animation.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.activity_stay, R.anim.picker_activity_close);
    }
}
