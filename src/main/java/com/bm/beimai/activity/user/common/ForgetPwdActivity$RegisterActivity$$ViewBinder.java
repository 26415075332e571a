/*
 * Binds the registration screen's views and click handlers. bind looks up each required view in
 * the source by id, casts it into the target's matching field, and attaches debounced click
 * listeners that call the target's btnRegister and tvLicense methods. The views that carry
 * listeners are kept in the unbinder, so unbind can detach those listeners and null every bound
 * field. Each bind allows only one unbind; a second call throws.
 */
package com.bm.beimai.activity.user.common;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bm.beimai.R;

public class ForgetPwdActivity$RegisterActivity$$ViewBinder<T extends ForgetPwdActivity.RegisterActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is absent from source, and its quoted text names
   * the field or method in that error. castView then casts the view to the field's declared type.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    RegisterActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.iv_back = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
    target.ch_select = finder.castView(finder.findRequiredView(source, R.id.ch_select, "field 'ch_select'"), R.id.ch_select, "field 'ch_select'");
    target.et_phone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'"), R.id.et_phone, "field 'et_phone'");
    target.et_pwd = finder.castView(finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'"), R.id.et_pwd, "field 'et_pwd'");
    target.et_surepwd = finder.castView(finder.findRequiredView(source, R.id.et_surepwd, "field 'et_surepwd'"), R.id.et_surepwd, "field 'et_surepwd'");
    target.et_code = finder.castView(finder.findRequiredView(source, R.id.et_code, "field 'et_code'"), R.id.et_code, "field 'et_code'");
    target.tv_getcode = finder.castView(finder.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode'"), R.id.tv_getcode, "field 'tv_getcode'");
    // The register button both fills a field and gets a click handler, so the found view is held
    // in a local and reused for the listener and for the unbinder.
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btnRegister, "field 'btnRegister'");
    unbinder.btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnRegister();
      }
    });
    target.rb_car = finder.castView(finder.findRequiredView(source, R.id.rb_car, "field 'rb_car'"), R.id.rb_car, "field 'rb_car'");
    // The license view is looked up only to attach its click handler; no field of the target
    // receives it.
    view = finder.findRequiredView(source, R.id.tvLicense, "method 'tvLicense'");
    unbinder.tvLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.tvLicense();
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can supply an unbinder that does more cleanup.
   */
  protected RegisterActivityUnbinder<T> createUnbinder(T target) {
    return new RegisterActivityUnbinder<>(target);
  }

  protected static class RegisterActivityUnbinder<T extends ForgetPwdActivity.RegisterActivity> implements Unbinder {
    private T target;

    View btnRegisterView;
    View tvLicenseView;

    protected RegisterActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is set to null after the first unbind, so this guard makes a repeated unbind fail
      // instead of touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    protected void unbindViews(T target) {
      target.iv_back = null;
      target.ch_select = null;
      target.et_phone = null;
      target.et_pwd = null;
      target.et_surepwd = null;
      target.et_code = null;
      target.tv_getcode = null;
      // Listeners are removed along with the fields, so the views stop calling back into the
      // activity once it is released.
      btnRegisterView.setOnClickListener(null);
      target.btnRegister = null;
      target.rb_car = null;
      tvLicenseView.setOnClickListener(null);
    }
  }
}
