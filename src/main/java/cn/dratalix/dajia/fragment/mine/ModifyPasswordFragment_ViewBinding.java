package cn.dratalix.dajia.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dratalix.dajia.R;

/**
 * ButterKnife binding: fills the EditText fields and routes tv_action clicks to onClick.
 */
public class ModifyPasswordFragment_ViewBinding implements Unbinder {
  private ModifyPasswordFragment target;

  private View tvAction;

  @UiThread
  public ModifyPasswordFragment_ViewBinding(final ModifyPasswordFragment target, View source) {
    this.target = target;

    target.etPassOld = Utils.findRequiredViewAsType(source, R.id.et_pass_old, "field 'etPassOld'", EditText.class);
    target.etPassNew = Utils.findRequiredViewAsType(source, R.id.et_pass_new, "field 'etPassNew'", EditText.class);
    target.etPassAgain = Utils.findRequiredViewAsType(source, R.id.et_pass_again, "field 'etPassAgain'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
    tvAction = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap sends one modify request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassOld = null;
    target.etPassNew = null;
    target.etPassAgain = null;

    // The listener is cleared so the view no longer holds the fragment.
    tvAction.setOnClickListener(null);
    tvAction = null;
  }
}
