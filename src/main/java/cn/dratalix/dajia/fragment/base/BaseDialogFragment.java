package cn.dratalix.dajia.fragment.base;

import android.support.v4.app.Fragment;

import cn.dratalix.dajia.utils.ToastView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 对话框基础Fragment：进度框、提示框、确认框和居中Toast
 */
public class BaseDialogFragment extends Fragment {

    /**
     * Built on first use and reused afterwards, so every call shows the same dialog.
     */
    private MaterialDialog progressDialog;

    /**
     * The confirm button of showBasicOneBtnAction and showNormalDialog routes here.
     */
    private final MaterialDialog.SingleButtonCallback positiveCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            // Both confirm dialogs share this one callback, so a subclass cannot tell which dialog
            // was confirmed.
            positiveClick();
        }
    };

    public void showProgress() {
        if (progressDialog == null) {
            // Needs getActivity() to be non-null, so call it only while the fragment is attached.
            progressDialog = new MaterialDialog.Builder(getActivity())
                    .content("请稍候...")
                    .progress(true, 0)
                    .build();
        }
        progressDialog.show();
    }

    /**
     * Called on every response, so it does nothing when no progress is showing.
     */
    public void dismissPg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToastCenter(String text) {
        new ToastView(text).showCenter();
    }

    /**
     * Info only: its button just closes the dialog and never calls positiveClick.
     */
    public void showBasicOneBtn(String content) {
        oneBtn(content).show();
    }

    /**
     * Its button calls positiveClick; it cannot be cancelled, so the action always follows.
     */
    public void showBasicOneBtnAction(String content) {
        oneBtn(content).cancelable(false).onPositive(positiveCallback).show();
    }

    /**
     * 确定 calls positiveClick, 取消 only closes the dialog.
     */
    public void showNormalDialog(String content) {
        oneBtn(content).negativeText("取消").onPositive(positiveCallback).show();
    }

    /**
     * Shared by all three dialogs; each one adds its own buttons and callbacks on top.
     */
    private MaterialDialog.Builder oneBtn(String content) {
        return new MaterialDialog.Builder(getActivity()).content(content).positiveText("确定");
    }

    /**
     * 确认按钮的操作，子类重写
     */
    public void positiveClick() {
    }
}
