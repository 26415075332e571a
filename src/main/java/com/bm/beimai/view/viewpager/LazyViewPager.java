/*
 * Shows pages lazily. setAdapter wraps the caller's adapter in a LazyAdapter, so the ViewPager
 * itself only holds Page placeholders. Only the page at the current item gets its real object when
 * it is instantiated. The others are asked for from the real adapter when setPrimaryItem reaches
 * them. Change notices from the real adapter are forwarded to the wrapper, and getAdapter hands
 * back the caller's adapter, not the wrapper.
 */
package com.bm.beimai.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的ViewPager：只创建正在显示的页，旁边的页等到切换过去时才创建。
 * ViewPager itself always builds the pages beside the current one, so the adapter is wrapped:
 * a page that is not the shown one gets a placeholder, and the real page is asked for when it
 * becomes the primary item.
 */
public class LazyViewPager extends ViewPager {

    /** 页面切换监听 */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * The caller's adapter, kept so getAdapter never exposes the wrapper.
     */
    private PagerAdapter realAdapter;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        // Each non-null adapter gets a new wrapper, and that wrapper registers its own observer on
        // it.
        super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
    }

    /** 返回调用者设置的适配器 */
    @Override
    public PagerAdapter getAdapter() {
        return realAdapter;
    }

    /** 一页的占位；real在该页显示时才创建 */
    private static class Page {
        final int position;
        /**
         * Null until the real adapter instantiates this page; only then is there anything to
         * destroy or match against views.
         */
        Object real;

        Page(int position) {
            this.position = position;
        }
    }

    private class LazyAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        LazyAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Forwarding onChanged makes the ViewPager recount pages and call getItemPosition on
            // the placeholders.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page page = new Page(position);
            // getCurrentItem is read when ViewPager builds the page. With current item 2,
            // ViewPager builds 1, 2 and 3, but only page 2 gets its real object.
            if (position == getCurrentItem()) {
                page.real = adapter.instantiateItem(container, position);
            }
            return page;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Page page = (Page) object;
            if (page == null) {
                adapter.setPrimaryItem(container, position, null);
                return;
            }
            // The placeholder of the page becoming primary is filled here. Swiping from 2 to 3
            // creates page 3's real object at that moment.
            if (page.real == null) {
                page.real = adapter.instantiateItem(container, page.position);
            }
            adapter.setPrimaryItem(container, page.position, page.real);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Page page = (Page) object;
            // Placeholders that were never shown own nothing in the real adapter.
            if (page.real != null) {
                adapter.destroyItem(container, page.position, page.real);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Page page = (Page) object;
            // An empty placeholder owns no view, so it matches none.
            return page.real != null && adapter.isViewFromObject(view, page.real);
        }

        @Override
        public int getItemPosition(Object object) {
            Page page = (Page) object;
            // Empty placeholders keep their place across data changes; filled ones follow the real
            // adapter's answer.
            return page.real == null ? POSITION_UNCHANGED : adapter.getItemPosition(page.real);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(position);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
