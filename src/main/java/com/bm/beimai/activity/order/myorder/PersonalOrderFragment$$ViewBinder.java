/*
 * Binds the three views of PersonalOrderFragment from its inflated layout into the fragment's
 * fields, and hands back an unbinder that sets those same fields to null again. bind looks up each
 * view by id as a required view, casts it to the field's type and assigns it. The unbinder holds
 * the target until unbind is called once.
 */
package com.bm.beimai.activity.order.myorder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;

/**
 * 全部订单
 */
public class PersonalOrderFragment$$ViewBinder<T extends PersonalOrderFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, and it is the value returned once all three
    // fields are set.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
    target.lv_list = finder.castView(view, R.id.lv_list, "field 'lv_list'");
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.llNoContent, "field 'llNoContent'");
    target.llNoContent = finder.castView(view, R.id.llNoContent, "field 'llNoContent'");
    return unbinder;
  }

  /**
   * A subclass can override this to return its own unbinder whose clearViews does extra work.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends PersonalOrderFragment> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Each field assigned in bind is nulled here, so the two lists must be kept in step when a
     * binding is added.
     */
    protected void clearViews(T target) {
      target.lv_list = null;
      target.llContent = null;
      target.llNoContent = null;
    }
  }
}
