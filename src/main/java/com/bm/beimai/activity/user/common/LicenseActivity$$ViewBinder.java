/*
 * Binds LicenseActivity's WebView and title TextView to the views with ids wvLicense and tvTitle,
 * then returns an Unbinder that sets both fields back to null.
 */
package com.bm.beimai.activity.user.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bm.beimai.R;

public class LicenseActivity$$ViewBinder<T extends LicenseActivity>
    implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    LicenseUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView fails when the id is missing from source, and castView converts the view to
    // the field's type, naming the field in any error.
    view = finder.findRequiredView(source, R.id.wvLicense, "field 'wvLicense'");
    target.wvLicense = finder.castView(view, R.id.wvLicense, "field 'wvLicense'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own unbinder.
   */
  protected LicenseUnbinder<T> createUnbinder(T target) {
    return new LicenseUnbinder<>(target);
  }

  protected static class LicenseUnbinder<T extends LicenseActivity>
      implements Unbinder {
    private T target;

    protected LicenseUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // unbind works only once, because target is cleared afterwards and a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.wvLicense = null;
      target.tvTitle = null;
    }
  }
}
