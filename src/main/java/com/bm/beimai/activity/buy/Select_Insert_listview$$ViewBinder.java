/*
 * Binds the views of a Select_Insert_listview screen into its fields, wires its three filter rows
 * to click handlers, and undoes both later. bind looks up each required id in the source, casts it
 * into the matching target field, and attaches a debouncing listener to each filter row. It then
 * returns a ViewUnbinder that keeps those row views. Calling unbind on that object nulls the
 * fields and detaches the listeners, and it may run only once.
 */
package com.bm.beimai.activity.buy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;

public class Select_Insert_listview$$ViewBinder<T extends Select_Insert_listview> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created first so each filter row view can be stored on it as soon as it
        // is looked up; unbindViews later needs those references to remove the listeners.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView throws when the id is absent from the source, so the layout must
        // contain every bound id; the description string names the field in that error.
        target.iv_back = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
        target.lv_list = (PullToRefreshListView) finder.castView(finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'"), R.id.lv_list, "field 'lv_list'");
        target.tv_sure = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_sure, "field 'tv_sure'"), R.id.tv_sure, "field 'tv_sure'");
        target.txtLocation = (TextView) finder.castView(finder.findRequiredView(source, R.id.txtLocation, "field 'txtLocation'"), R.id.txtLocation, "field 'txtLocation'");
        target.imgLocation = (ImageView) finder.castView(finder.findRequiredView(source, R.id.imgLocation, "field 'imgLocation'"), R.id.imgLocation, "field 'imgLocation'");
        target.txtScore = (TextView) finder.castView(finder.findRequiredView(source, R.id.txtScore, "field 'txtScore'"), R.id.txtScore, "field 'txtScore'");
        target.imgScore = (ImageView) finder.castView(finder.findRequiredView(source, R.id.imgScore, "field 'imgScore'"), R.id.imgScore, "field 'imgScore'");
        target.txtStore = (TextView) finder.castView(finder.findRequiredView(source, R.id.txtStore, "field 'txtStore'"), R.id.txtStore, "field 'txtStore'");
        target.imgStore = (ImageView) finder.castView(finder.findRequiredView(source, R.id.imgStore, "field 'imgStore'"), R.id.imgStore, "field 'imgStore'");
        target.llNoContent = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llNoContent, "field 'llNoContent'"), R.id.llNoContent, "field 'llNoContent'");
        target.llContent = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llContent, "field 'llContent'"), R.id.llContent, "field 'llContent'");
        View rlLocationFilterView;
        // The row view is kept only on the unbinder, because the activity has no field for it and
        // only receives its clicks.
        unbinder.rlLocationFilterView = rlLocationFilterView = (View) finder.findRequiredView(source, R.id.rlLocationFilter, "method 'rlLocationFilter'");  //筛选的地区
        // DebouncingOnClickListener suppresses rapid repeat taps and forwards the click to the
        // activity's rlLocationFilter with the tapped view, which that method uses as the popup
        // anchor.
        rlLocationFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlLocationFilter(p0);
            }
        });
        View rlScoreFilterView;
        unbinder.rlScoreFilterView = rlScoreFilterView = (View) finder.findRequiredView(source, R.id.rlScoreFilter, "method 'rlScoreFilter'"); //筛选的评分
        rlScoreFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlScoreFilter(p0);
            }
        });
        View rlStoreFilterView;
        unbinder.rlStoreFilterView = rlStoreFilterView = (View) finder.findRequiredView(source, R.id.rlStoreFilter, "method 'rlStoreFilter'");  //筛选的产品类型
        rlStoreFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlStoreFilter(p0);
            }
        });
        return unbinder;
    }

    /**
     * 创建ViewUnbinder
     * @param target  绑定的界面
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        // Protected so a subclass binder can supply its own ViewUnbinder subtype.
        return new ViewUnbinder<T>(target);
    }

    /**
     * Holds the target and the three clickable row views between bind and unbind.
     */
    protected static class ViewUnbinder<T extends Select_Insert_listview> implements Unbinder {
        private T target;
        View rlLocationFilterView;
        View rlScoreFilterView;
        View rlStoreFilterView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target doubles as the bound flag: it is nulled after the first unbind, so a second
            // call throws instead of touching cleared fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            target = null;
        }

        protected void unbindViews(T target) {
            target.iv_back = null;
            target.lv_list = null;
            target.tv_sure = null;
            target.txtLocation = null;
            target.imgLocation = null;
            target.txtScore = null;
            target.imgScore = null;
            target.txtStore = null;
            target.imgStore = null;
            target.llNoContent = null;
            target.llContent = null;
            // Removing the listeners stops the row views from holding the anonymous listeners,
            // which capture the activity.
            rlLocationFilterView.setOnClickListener(null);
            rlScoreFilterView.setOnClickListener(null);
            rlStoreFilterView.setOnClickListener(null);
        }
    }
}
