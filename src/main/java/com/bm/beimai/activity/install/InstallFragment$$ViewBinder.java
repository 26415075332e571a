/*
 * Binds the install-shop fragment's view fields and click handlers from a layout source, and
 * returns an unbinder that undoes that binding. bind looks up each required view by id through the
 * Finder, casts it to the field's type and assigns it into the target. Five click views get
 * debouncing listeners that forward to the fragment's handler methods. Those click views are kept
 * on the unbinder rather than on the fragment, so unbind can later detach their listeners and null
 * every bound field.
 */
package com.bm.beimai.activity.install;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bm.beimai.R;

public class InstallFragment$$ViewBinder<T extends InstallFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so each click view can be stored on it as soon
        // as it is found.
        InstallFragment$$ViewBinder.FragmentUnbinder<T> viewBinder = this.createUnbinder(target);
        // findRequiredView throws if the id is absent from source, and the quoted description
        // names the field in that error; castView then casts the view to the field's declared
        // type.
        target.lv_list = finder.castView((View)finder.findRequiredView(source, R.id.lv_list, "field \'lv_list\'"), R.id.lv_list, "field \'lv_list\'");
        target.txtLocation = finder.castView((View)finder.findRequiredView(source, R.id.txtLocation, "field \'txtLocation\'"), R.id.txtLocation, "field \'txtLocation\'");
        target.imgLocation = finder.castView((View)finder.findRequiredView(source, R.id.imgLocation, "field \'imgLocation\'"), R.id.imgLocation, "field \'imgLocation\'");
        target.txtScore = finder.castView((View)finder.findRequiredView(source, R.id.txtScore, "field \'txtScore\'"), R.id.txtScore, "field \'txtScore\'");
        target.imgScore = finder.castView((View)finder.findRequiredView(source, R.id.imgScore, "field \'imgScore\'"), R.id.imgScore, "field \'imgScore\'");
        target.txtStore = finder.castView((View)finder.findRequiredView(source, R.id.txtStore, "field \'txtStore\'"), R.id.txtStore, "field \'txtStore\'");
        target.imgStore = finder.castView((View)finder.findRequiredView(source, R.id.imgStore, "field \'imgStore\'"), R.id.imgStore, "field \'imgStore\'");
        target.llContent = finder.castView((View)finder.findRequiredView(source, R.id.llContent, "field \'llContent\'"), R.id.llContent, "field \'llContent\'");
        target.llNoContent = finder.castView((View)finder.findRequiredView(source, R.id.llNoContent, "field \'llNoContent\'"), R.id.llNoContent, "field \'llNoContent\'");
        target.tv_num = finder.castView((View)finder.findRequiredView(source, R.id.tv_num, "field \'tv_num\'"), R.id.tv_num, "field \'tv_num\'");
        target.tvCity = finder.castView((View)finder.findRequiredView(source, R.id.tvCity, "field \'tvCity\'"), R.id.tvCity, "field \'tvCity\'");
        target.tvCity_2 = finder.castView((View)finder.findRequiredView(source, R.id.tvCity_2, "field \'tvCity_2\'"), R.id.tvCity_2, "field \'tvCity_2\'");
        target.tvCityStoreNum = finder.castView((View)finder.findRequiredView(source, R.id.tvCityStoreNum, "field \'tvCityStoreNum\'"), R.id.tvCityStoreNum, "field \'tvCityStoreNum\'");
        // The view is kept only on the unbinder, because resetFields must reach it to clear the
        // listener.
        viewBinder.locationFilterView = (View)finder.findRequiredView(source, R.id.rlLocationFilter, "method \'rlLocationFilter\'");
        // The debouncing listener suppresses rapid repeat clicks before doClick forwards the
        // clicked view to the fragment's handler.
        viewBinder.locationFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlLocationFilter(p0);
            }
        });
        viewBinder.scoreFilterView = (View)finder.findRequiredView(source, R.id.rlScoreFilter, "method \'rlScoreFilter\'");
        viewBinder.scoreFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlScoreFilter(p0);
            }
        });
        viewBinder.storeFilterView = (View)finder.findRequiredView(source, R.id.rlStoreFilter, "method \'rlStoreFilter\'");
        viewBinder.storeFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlStoreFilter(p0);
            }
        });
        viewBinder.sureView = (View)finder.findRequiredView(source, R.id.tv_sure, "method \'tv_sure\'");
        viewBinder.sureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_sure(p0);
            }
        });
        viewBinder.lookMapView = (View)finder.findRequiredView(source, R.id.tv_lookmap, "method \'tv_lookmap\'");
        viewBinder.lookMapView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_lookmap(p0);
            }
        });
        return viewBinder;
    }

    /**
     * Because this is protected, a subclass binder can override it to supply its own unbinder
     * subclass.
     */
    protected InstallFragment$$ViewBinder.FragmentUnbinder<T> createUnbinder(T target) {
        return new InstallFragment$$ViewBinder.FragmentUnbinder<>(target);
    }

    /**
     * Holds the target until unbind; a null target marks the bindings as already cleared.
     */
    protected static class FragmentUnbinder<T extends InstallFragment> implements Unbinder {
        private T target;
        View locationFilterView;
        View scoreFilterView;
        View storeFilterView;
        View sureView;
        View lookMapView;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws instead of touching the released views again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Fields are reset before the target reference is dropped, because resetFields
                // needs the target.
                this.resetFields(this.target);
                this.target = null;
            }
        }

        /**
         * Nulls each bound field so the fragment holds no view references afterwards, and removes
         * the listeners that capture the target from the five click views.
         */
        protected void resetFields(T target) {
            target.lv_list = null;
            target.txtLocation = null;
            target.imgLocation = null;
            target.txtScore = null;
            target.imgScore = null;
            target.txtStore = null;
            target.imgStore = null;
            target.llContent = null;
            target.llNoContent = null;
            target.tv_num = null;
            target.tvCity = null;
            target.tvCity_2 = null;
            target.tvCityStoreNum = null;
            this.locationFilterView.setOnClickListener(null);
            this.scoreFilterView.setOnClickListener(null);
            this.storeFilterView.setOnClickListener(null);
            this.sureView.setOnClickListener(null);
            this.lookMapView.setOnClickListener(null);
        }
    }
}
