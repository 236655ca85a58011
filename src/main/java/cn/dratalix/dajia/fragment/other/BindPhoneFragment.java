/*
 * Displays the bound phone number with its middle digits masked and offers a button to change it.
 * The number is read from UserUtil each time showPhone runs: once when the view is created and
 * again when a result comes back with RESULT_OK, so a changed binding shows without reopening the
 * screen.
 */
package cn.dratalix.dajia.fragment.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UserUtil;

/**
 * 手机验证：显示已绑定的手机号，可修改绑定
 */
public class BindPhoneFragment extends BaseFragment {

    private TextView tvPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        rootView.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity with code 100; the host hands the result back here
                JumpUtil.intentBindPhoneModifyFragment(getActivity());
            }
        });
        showPhone();
        return rootView;
    }

    /**
     * The middle four digits are hidden, e.g. 13812345678 shows as 138****5678.
     */
    private void showPhone() {
        String phone = UserUtil.getUserAcc();
        // Only values of exactly 11 characters are masked; null is passed to setText as is and any
        // other length shows unchanged, e.g. 12345 stays 12345.
        tvPhone.setText(phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result refreshes the number.
        if (resultCode == Activity.RESULT_OK) {
            showPhone();
        }
    }
}
