/*
 * Shows a dialog pinned to the bottom of the screen for choosing a sex. The constructor inflates
 * sex_picker_view and shows the dialog at once. Tapping female or male reports 1 or 2 to the
 * OnItemClickDialog, and every tap, cancel included, closes the dialog.
 */
package cn.dratalix.dajia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratalix.dajia.R;

/**
 * 性别选择Dialog
 */

public class SexBottomDialog implements View.OnClickListener {

    private Dialog mDialog;

    private Context mContext;

    ViewGroup mFeMaleView, mMaleView, mCancleView;
    View mView;

    public interface OnItemClickDialog {
        // 参数sex：1.女；2.男
        void itemClick(int sex);
    }

    private OnItemClickDialog onItemClickDialog;


    /**
     * Construction already shows the dialog, so show() is only needed to bring it back after a
     * dismiss.
     */
    public SexBottomDialog(Context context) {
        mContext = context;
        initVIew(context);
    }

    private void initVIew(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.sex_picker_view, null);

        // The Dialog uses R.style.dialog, closes on an outside touch and is anchored to the bottom
        // of its window.
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        // The casts require ll_male, ll_female and cancle_lay to be ViewGroups in the layout; any
        // other view type throws ClassCastException.
        mMaleView = (ViewGroup) mView.findViewById(R.id.ll_male);
        mFeMaleView = (ViewGroup) mView.findViewById(R.id.ll_female);
        mCancleView = (ViewGroup) mView.findViewById(R.id.cancle_lay);

        mMaleView.setOnClickListener(this);
        mFeMaleView.setOnClickListener(this);
        mCancleView.setOnClickListener(this);

        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        // mDialog is set in the constructor, so it is non-null once the object exists.
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so it closes even when no listener is
        // set, and the listener runs with the dialog already hidden.
        dismiss();
        switch (v.getId()) {
            case R.id.cancle_lay:
                dismiss();
                break;

            case R.id.ll_male:
                // 2：男
                if (onItemClickDialog != null) {
                    // 2 stands for male and 1 for female, as stated on the interface, so receivers
                    // must use these codes.
                    onItemClickDialog.itemClick(2);
                    dismiss();
                }
                break;

            case R.id.ll_female:
                // 1：女
                if (onItemClickDialog != null) {
                    onItemClickDialog.itemClick(1);
                    dismiss();
                }
                break;

            default:
                break;
        }

    }

    public void setOnItemClickDialog(OnItemClickDialog onItemClickDialog) {
        this.onItemClickDialog = onItemClickDialog;
    }
}
