/*
 * Binds the account-settings activity's fields to their views and wires six clickable rows to the
 * activity's handler methods of the same names. bind looks up each view, casts it into the
 * activity's field and records each clickable view on a BindingUnbinder. unbind later uses those
 * records to remove the click listeners and null every bound field. unbind must be called at most
 * once, since a second call throws.
 */
package com.bm.beimai.activity.user.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bm.beimai.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class AccountSettingsActivity$$ViewBinder<T extends AccountSettingsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored on it as it
    // is wired; releaseViews needs those references to clear the listeners.
    BindingUnbinder unbinder = createUnbinder((T) target);
    View view;
    // findRequiredView fails when the id is missing from the inflated layout, and the quoted text
    // only names the binding in that failure. castView then casts the view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_logo, "field 'rl_logo' and method 'rl_logo'");
    target.rl_logo = finder.castView(view, R.id.rl_logo, "field 'rl_logo'");
    unbinder.logoView = view;
    // A debouncing listener drops repeated taps that arrive in quick succession, then calls the
    // activity's same-named handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_logo();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_access, "field 'tv_access'");
    target.tv_access = finder.castView(view, R.id.tv_access, "field 'tv_access'");
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.rl_sex, "field 'rl_sex' and method 'rl_sex'");
    target.rl_sex = finder.castView(view, R.id.rl_sex, "field 'rl_sex'");
    unbinder.sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_sex();
      }
    });
    view = finder.findRequiredView(source, R.id.et_sex, "field 'et_sex'");
    target.et_sex = finder.castView(view, R.id.et_sex, "field 'et_sex'");
    view = finder.findRequiredView(source, R.id.rl_pwd, "field 'rl_pwd' and method 'rl_pwd'");
    target.rl_pwd = finder.castView(view, R.id.rl_pwd, "field 'rl_pwd'");
    unbinder.pwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_pwd();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_name, "field 'rl_name' and method 'rl_name'");
    target.rl_name = finder.castView(view, R.id.rl_name, "field 'rl_name'");
    unbinder.nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_name();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_real_name, "field 'tv_real_name'");
    target.tv_real_name = finder.castView(view, R.id.tv_real_name, "field 'tv_real_name'");
    view = finder.findRequiredView(source, R.id.rl_nickname, "field 'rl_nickname' and method 'rl_nickname'");
    target.rl_nickname = finder.castView(view, R.id.rl_nickname, "field 'rl_nickname'");
    unbinder.nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_nickname();
      }
    });
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.rl_zp, "field 'rl_zp' and method 'rl_zp'");
    target.rl_zp = finder.castView(view, R.id.rl_zp, "field 'rl_zp'");
    unbinder.zpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_zp();
      }
    });
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  /**
   * Holds the target and the six views that received click listeners. The target becomes null
   * after the first unbind, which marks the bindings as cleared.
   */
  protected static class BindingUnbinder<T extends AccountSettingsActivity> implements Unbinder {
    private T target;

    View logoView;

    View sexView;

    View pwdView;

    View nameView;

    View nicknameView;

    View zpView;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws rather than touching a target whose fields are already
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    /**
     * Listeners are removed through the saved view references, so no row calls back into the
     * activity afterwards. Every bound field is then nulled so the activity stops referencing its
     * views.
     */
    protected void releaseViews(T target) {
      target.tvTitle = null;
      logoView.setOnClickListener(null);
      target.rl_logo = null;
      target.tv_access = null;
      target.imgAvatar = null;
      sexView.setOnClickListener(null);
      target.rl_sex = null;
      target.et_sex = null;
      pwdView.setOnClickListener(null);
      target.rl_pwd = null;
      nameView.setOnClickListener(null);
      target.rl_name = null;
      target.tv_real_name = null;
      nicknameView.setOnClickListener(null);
      target.rl_nickname = null;
      target.nickname = null;
      zpView.setOnClickListener(null);
      target.rl_zp = null;
    }
  }
}
