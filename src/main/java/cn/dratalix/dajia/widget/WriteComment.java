/*
 * Runs a bottom comment bar inside the host activity: it finds the input field, send and cancel
 * views in the activity's layout, swaps the bar in for a caller-given view and back, and posts the
 * typed text as a comment on one video. Focus changes on the field open or close the soft
 * keyboard. Each text edit re-runs the check that enables sending only for non-empty text. Sending
 * shows a non-cancelable progress dialog. A response code of "0" then notifies the optional
 * callback, clears the field and hides the bar; any other code shows the response's tip as a
 * toast.
 */
package cn.dratalix.dajia.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.app.App;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.utils.ToastView;
import cn.dratalix.dajia.utils.UserUtil;

import com.afollestad.materialdialogs.MaterialDialog;

public class WriteComment implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener{

    private View rootView;
    /**
     * Set only by showView, and dismissView relies on it, so showView with a non-null view must
     * come before any dismissView.
     */
    private View parentView;
    private Activity mContext;
    private String videoId;
    private EditText etContent;
    private InputMethodManager imm;
    private TextView tvSend;
    private MessageCallBack messageCallBack;

    /**
     * The activity's content view must already hold the bar, since the constructor looks up its
     * views by id at once.
     */
    public WriteComment(Activity mContext ,String videoId) {
        this.mContext = mContext;
        this.videoId=videoId;
        initView();
    }

    private void initView(){
        rootView=mContext.findViewById(R.id.bottom_write_layout);
        imm= (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        etContent= (EditText) mContext.findViewById(R.id.et_content);
        tvSend= (TextView) mContext.findViewById(R.id.tv_send);
        etContent.setOnFocusChangeListener(this);
        etContent.addTextChangedListener(this);
        tvSend.setOnClickListener(this);
        mContext.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Runs after setOnClickListener, which makes the view clickable, so the send button starts
        // disabled when the field is empty.
        updateButonStatus();
    }

    /**
     * Null is ignored. Requesting focus triggers onFocusChange, which opens the keyboard; the bar
     * then slides in while the given view is hidden.
     */
    public void showView(View showView){
        if(showView != null){
            parentView=showView;
            if(!etContent.hasFocus()){
                etContent.requestFocus();
            }
            Animation animation= AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
            rootView.setAnimation(animation);
            rootView.setVisibility(View.VISIBLE);
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showView and hides the keyboard; typed text stays, since it is cleared only after a
     * successful send.
     */
    public void dismissView(){
        Animation animation= AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
        rootView.setAnimation(animation);
        rootView.setVisibility(View.GONE);
        parentView.setVisibility(View.VISIBLE);
        dismissSoftInput();
    }

    public boolean isShowing(){
        return rootView.getVisibility() == View.VISIBLE;
    }

    private void showSoftInput(){
        imm.showSoftInput(etContent, 0);
    }

    public void dismissSoftInput(){
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButonStatus();
    }

    /**
     * Send is disabled by making it unclickable and grey; emptiness is judged on the text
     * StringUtils.getTextViewString returns.
     */
    private void updateButonStatus(){
        if(TextUtils.isEmpty(StringUtils.getTextViewString(etContent))){
            tvSend.setClickable(false);
            tvSend.setTextColor(App.getContext().getResources().getColor(R.color.color_text_99));
        } else{
            tvSend.setClickable(true);
            tvSend.setTextColor(App.getContext().getResources().getColor(R.color.color_theme));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){ //获取焦点
            showSoftInput();
        } else{
            dismissSoftInput();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissView();
                break;
            case R.id.tv_send:
                // A send tap posts only when UserUtil reports a logged-in user; otherwise nothing
                // is sent.
                if (UserUtil.isLogin(mContext)) {
                    sendMessage();
                }
                break;
            default:
        }
    }

    private void sendMessage(){
        showProgress();
        // The field is read at tap time, so the comment is whatever text is in the field then.
        VideoRequest.requestComment(videoId, StringUtils.getTextViewString(etContent), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                // Only "0" counts as success; the callback runs before the field is cleared and
                // the bar hidden.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    if (messageCallBack != null) {
                        messageCallBack.success();
                    }
                    etContent.setText("");
                    dismissView();
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });

    }

    public void setMessageCallBack(MessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    public interface MessageCallBack{
        public void success();
    }

    /**
     * Built once on first use and reused for later sends.
     */
    public MaterialDialog progressDg;
    public void showProgress(){
        // A dialog still showing is cancelled first, then the same instance is shown again.
        if(progressDg != null && progressDg.isShowing()){
            progressDg.cancel();
        }
        if(progressDg == null) {
            progressDg = new MaterialDialog
                    .Builder(mContext)
                    .content("正在提交...")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        progressDg.show();
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void dismissPg(){
        if(progressDg != null && progressDg.isShowing()){
            progressDg.dismiss();
        }
    }

}
