/*
 * Password-change form: takes the old password and the new one typed twice, validates them, and
 * sends them to the server as one AES-encrypted token. requestModifyPass reads the three fields,
 * runs verifyParams, builds a JSON object with oldPassword and newPassword, encrypts its string
 * with the device id as the key argument, and passes the result to AppRequest. On code "0" a
 * one-button dialog confirms the change; otherwise the server's tips are shown. positiveClick
 * hides the keyboard and closes the host activity.
 */
package cn.dratalix.dajia.fragment.mine;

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
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.AES;
import cn.dratalix.dajia.utils.AppUtils;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordFragment extends BaseFragment {
    @BindView(R.id.et_pass_old)
    EditText etPassOld;
    @BindView(R.id.et_pass_new)
    EditText etPassNew;
    @BindView(R.id.et_pass_again)
    EditText etPassAgain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modify_pass, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.tv_action)
    public void onClick() {
        requestModifyPass();
    }

    private void requestModifyPass() {
        String oldPass = StringUtils.getTextViewString(etPassOld);
        String newPass = StringUtils.getTextViewString(etPassNew);
        String newPassAgain = StringUtils.getTextViewString(etPassAgain);
        if (verifyParams(oldPass, newPass, newPassAgain)) {
            JSONObject object = new JSONObject();
            try {
                object.put("oldPassword", oldPass);
                // After verifyParams has passed, newPassAgain equals newPass, so sending either
                // value gives the same token.
                object.put("newPassword", newPassAgain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole JSON string is encrypted into a single token, rather than each field on
            // its own.
            String passwordToken = AES.encryptAES(object.toString(), UserUtil.getDeviceId());
            AppRequest.requestModifyPassword(passwordToken, new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        showBasicOneBtnAction("密码修改成功!");
                    } else {
                        showToastCenter(parser.getTips());
                    }
                }
            });
        }
    }

    @Override
    public void positiveClick() {
        AppUtils.hideKeyboard(getActivity(), etPassOld);
        getActivity().finish();
    }

    private boolean verifyParams(String oldPass, String newPass, String newPassAgain) {
        // The checks run in order and only the first failure is reported. For example, with both
        // the old and new fields empty, only the old-password message appears. Empty means
        // TextUtils.isEmpty, so a field holding only spaces passes.
        boolean flag = false;
        if (TextUtils.isEmpty(oldPass)) {
            showBasicOneBtn("旧密码不能为空");
        } else if (TextUtils.isEmpty(newPass)) {
            showBasicOneBtn("新密码不能为空");
        } else if (!TextUtils.equals(newPass, newPassAgain)) {
            showBasicOneBtn("两次新密码输入不一致");
        } else {
            flag = true;
        }
        return flag;
    }
}
