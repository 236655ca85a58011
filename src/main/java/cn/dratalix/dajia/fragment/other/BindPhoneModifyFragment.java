/*
 * Changes the account's bound phone number using an SMS code. Getting a code checks the number,
 * shows progress and, once the server accepts, starts a 60-second countdown that disables the
 * get-code button. Submitting checks the number and the code and sends both. On success it stores
 * the new access and sign tokens and the number as the account, then finishes with RESULT_OK.
 * Server failures show the server's tip text.
 */
package cn.dratalix.dajia.fragment.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.RegistToken;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.AppUtils;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.utils.UserUtil;

/**
 * bind phone modify
 */

public class BindPhoneModifyFragment extends BaseFragment {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modify_bind_phone, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.tv_get_code, R.id.tv_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCodeRequest();
                break;
            case R.id.tv_action:
                submitBind();
                break;
        }
    }

    private void getCodeRequest(){
        final String phone = StringUtils.getTextViewString(etPhone);
        // Uses the same 11-character check as submit, so no code is requested for a number that
        // couldn't be submitted.
        if (!isPhoneValid(phone)) {
            showBasicOneBtn("请输入有效的手机号码!");
            return;
        }

        showProgress();
        AppRequest.requestSendMobileCode(phone, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                // The countdown starts only after the server accepts the send request; on failure
                // the button stays usable.
                if (TextUtils.equals("0", parser.getCode())) {
                    showCodeStatus();
                } else {
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private void submitBind() {
        final String phone = StringUtils.getTextViewString(etPhone);
        String code = StringUtils.getTextViewString(etCode);
        if (!isPhoneValid(phone)) {
            showBasicOneBtn("请输入有效的手机号码!");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showBasicOneBtn("请输入验证码!");
            return;
        }
        // No progress dialog is shown for the submit request.
        submitReuqest(phone, code);
    }

    private void submitReuqest(final String phone, String code) {

        AppRequest.requestSubmitBindMobile(phone, code, new ICallBack() {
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
            // A success code without a token object leaves the screen open and shows nothing.
            if (registToken != null) {
                UserUtil.setAccessToken(registToken.getAccessToken());
                UserUtil.setSignToken(registToken.getSignToken());
                // The new number becomes the stored account name alongside the new tokens.
                UserUtil.setUserAcc(phone);
                getActivity().setResult(getActivity().RESULT_OK);
                showToastCenter("更改绑定手机号成功！");
                getActivity().finish();
            }
        } else {
            showToastCenter(parser.getTips());
        }
    }

    private void showCodeStatus() {
        tvGetCode.setClickable(false);
        tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_frame_verify_code_disable));
        // Runs 60,000 ms in total with one tick every 1,000 ms. The label shows whole seconds left
        // through integer division, e.g. 42,700 ms left shows 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                timer.cancel();
                tvGetCode.setTextColor(getResources().getColor(R.color.white));
                tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_frame_verify_code));
                // Restores the enabled look and clickability once the countdown ends.
                tvGetCode.setClickable(true);
                tvGetCode.setText("获取验证码");
            }
        };
        timer.start();
    }

    private CountDownTimer timer;

    private boolean isPhoneValid(String phone) {
        // Only length is checked: any 11 characters pass, non-digits included, while 10 or 12
        // fail.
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
        // Stops further ticks from touching tvGetCode once the view is destroyed; timer is null if
        // no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}
