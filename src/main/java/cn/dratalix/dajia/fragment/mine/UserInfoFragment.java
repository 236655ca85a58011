/*
 * Edits the signed-in user's profile (name, company, gender, email and address) and sends it to
 * the server. The form is filled from the UserUtil snapshot once the activity exists. Gender is
 * held in the sex field because it is picked from a bottom dialog, not typed. isModify compares
 * the current form with that snapshot, and the result gates both saving and the back key: saving
 * is refused when nothing changed, and leaving with changes asks for confirmation first.
 */
package cn.dratalix.dajia.fragment.mine;

import android.os.Bundle;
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
import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.utils.UserUtil;
import cn.dratalix.dajia.widget.SexBottomDialog;

/**
 * 修改用户信息
 */

public class UserInfoFragment extends BaseFragment implements SexBottomDialog.OnItemClickDialog,
        ActivityWithTitle.BackPressdListener {

    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.tv_sex)
    TextView tvSex;

    /**
     * Snapshot from UserUtil. The form is compared against it, and request() writes the edited
     * values into it before sending.
     */
    private UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_user_info, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userInfo = UserUtil.getUserInfo();
        // Seeds sex with the stored gender, so a gender the user never touches doesn't count as a
        // change in isModify.
        if (userInfo != null) sex = userInfo.getGender();
        ((ActivityWithTitle) getActivity()).setBackPressdListener(this);
        if (userInfo != null){
            if (!TextUtils.isEmpty(userInfo.getRealName()))
            etName.setText(userInfo.getRealName());
            if (!TextUtils.isEmpty(userInfo.getCompany()))
            etCompany.setText(userInfo.getCompany());
            // Gender 0 leaves the label at its layout default; any other value goes through
            // getSex.
            if (userInfo.getGender() != 0)
            tvSex.setText(getSex(userInfo.getGender()));
            if (!TextUtils.isEmpty(userInfo.getEmail()))
            etEmail.setText(userInfo.getEmail());
            if (!TextUtils.isEmpty(userInfo.getAddress()))
            etAddress.setText(userInfo.getAddress());
        }
    }

    @OnClick({R.id.tv_action, R.id.ll_sex})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_action:
                // Submits only when at least one field differs from the snapshot.
                if (!isModify()) {
                    showBasicOneBtn("当前信息无修改");
                    return;
                }
                requestData();
                break;
            case R.id.ll_sex:
                showDialog();
                break;
        }
    }

    @Override
    protected void request() {
        String email = StringUtils.getTextViewString(etEmail);
        // Email is optional: an empty value passes, but a non-empty one must pass
        // StringUtils.isEmail.
        if (!TextUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
            showBasicOneBtn("请输入正确的邮箱");
            return;
        }

        String address = StringUtils.getTextViewString(etAddress);
        String company = StringUtils.getTextViewString(etCompany);
        String name = StringUtils.getTextViewString(etName);

        // Empty fields are stored as null, not as empty strings, before the object is sent and, on
        // success, saved locally.
        userInfo.setAddress(TextUtils.isEmpty(address)?null:address);
        userInfo.setCompany(TextUtils.isEmpty(company)?null:company);
        userInfo.setEmail(TextUtils.isEmpty(email)?null:email);
        userInfo.setRealName(TextUtils.isEmpty(name)?null:name);
        // sex holds the latest dialog choice, or the stored gender if no choice was made.
        userInfo.setGender(sex);

        AppRequest.requestModifyUserInfo(userInfo, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.i(parser.getString());
                dismissPg();
                // The local copy is saved only on code "0"; on failure the snapshot is read back
                // from UserUtil, so the form's edits count as unsaved again.
                if (TextUtils.equals(parser.getCode(), "0")){
                    UserUtil.saveUserInfo(userInfo);
                    showToastCenter("个人资料修改成功");
                    getActivity().setResult(getActivity().RESULT_OK);
                    getActivity().finish();
                }else{
                    userInfo = UserUtil.getUserInfo();
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    SexBottomDialog dialog;

    /**
     * Builds the dialog once and reuses it; a dialog already on screen is dismissed before show()
     * is called again.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new SexBottomDialog(getActivity());
            dialog.setOnItemClickDialog(this);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * Gender code sent to the server; it stays 0 until set from the snapshot or the dialog.
     */
    private int sex = 0;

    @Override
    public void itemClick(int position) {
        // The clicked position is used directly as the gender code, so the dialog's item order
        // decides the stored value.
        tvSex.setText(getSex(position));
        sex = position;
    }

    private String getSex(int position) {
        // Only 1 maps to "女"; 0, 2 or any other value shows "男". Example: tapping position 1 sets
        // the label to "女" and sex to 1.
        return position == 1 ? "女" : "男";
    }

    private boolean isModify(){
        // With no snapshot the form counts as unchanged, so saving shows the no-change message and
        // back simply finishes.
        if (userInfo != null){
            // Fields are checked in the order company, name, address, email, gender, and the first
            // difference returns true.
            if (!TextUtils.equals(StringUtils.getTextViewString(etCompany), userInfo.getCompany())){
                return true;
            }else if (!TextUtils.equals(StringUtils.getTextViewString(etName), userInfo.getRealName())){
                return true;
            }else if (!TextUtils.equals(StringUtils.getTextViewString(etAddress), userInfo.getAddress())){
                return true;
            }else if (!TextUtils.equals(StringUtils.getTextViewString(etEmail), userInfo.getEmail())){
                return true;
            }else if (sex != userInfo.getGender()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void back() {
        // Unsaved edits trigger a confirmation dialog; otherwise the activity closes at once.
        if (isModify()){
            showNormalDialog("当前信息已修改，确认退出吗？");
        }else{
            getActivity().finish();
        }
    }

    @Override
    public void positiveClick() {
        // Base-class positive-button hook; it finishes the activity without saving, dropping any
        // edits.
        getActivity().finish();
    }
}
