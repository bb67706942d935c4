/*
 * Binds a voucher row holder's three text fields to views found in the given item view, and clears
 * them again on unbind. The constructor must run first, and unbind drops the stored holder so that
 * a later call can be detected.
 */
package com.calvivio.yiwan.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.leto.game.ad.hongyi.R;

public class VoucherDialogAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VoucherDialogAdapter.MyViewHolder target;

  @UiThread
  public VoucherDialogAdapter$MyViewHolder_ViewBinding(VoucherDialogAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTimeLimit = Utils.findRequiredViewAsType(source, R.id.tv_time_limit, "field 'tvTimeLimit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherDialogAdapter.MyViewHolder target = this.target;
    // A second unbind finds the holder already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvTitle = null;
    target.tvTimeLimit = null;
  }
}
