/*
 * Full-screen popup that lets the user pick a brand and, for a brand with storage entries, one of
 * those entries, then posts the matching product id. initBrandList lays out one label per brand
 * through a LabelLayouter. Clicking a brand calls showStorage with its index, which builds that
 * brand's storage labels once, caches the selector in storageSelectors by brand index, and on
 * later visits puts the cached view back into storageContainer. confirmSelection reads the checked
 * indices from both selectors, picks a product id, posts it and dismisses, so brand positions in
 * brands must match the cache keys.
 */
package com.bm.beimai.popup2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.entity.product.model.Optionalbrandlist;
import com.bm.beimai.entity.product.model.Reservoirlist;
import com.bm.beimai.model.NameModel;
import com.bm.beimai.util.LabelLayouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 品牌选择设置
 */
public class BrandSelectPopup extends PopupWindow {

    /**
     * 点击空白区域关闭
     */
    View blankView;
    LinearLayout brandLayout;
    /**
     * 每个品牌对应的库区选择器
     */
    HashMap<Integer, LabelLayouter> storageSelectors = new HashMap<Integer, LabelLayouter>();
    /**
     * Covers every brand; it stays null when brands is null or empty, which confirmSelection
     * checks before reading it.
     */
    LabelLayouter brandSelector;

    LinearLayout storageLayout;
    LinearLayout expressLayout;
    LinearLayout storageContainer;
    TextView sureButton;
    TextView footerView;
    TextView headerView;
    /**
     * Brand name to preselect, compared with equals against each brandName, so a null here
     * preselects nothing.
     */
    String selectedBrand;

    Context context;
    List<Optionalbrandlist> brands;

    public BrandSelectPopup(Context context,
                            List<Optionalbrandlist> mOptionalbrandlist, String selectedBrand) {
        super(context);
        this.context = context;
        this.brands = mOptionalbrandlist;
        this.selectedBrand = selectedBrand;
        initViews();
    }

    public void initViews() {
        View supportAndroidVersionView = View.inflate(context,
                R.layout.popupwindow_select_brand_distribution, null);
        blankView = supportAndroidVersionView.findViewById(R.id.view_blank);
        brandLayout = (LinearLayout) supportAndroidVersionView
                .findViewById(R.id.ll_select_brand);

        expressLayout = (LinearLayout) supportAndroidVersionView
                .findViewById(R.id.ll_select_express);
        storageContainer = (LinearLayout) supportAndroidVersionView
                .findViewById(R.id.ll_select_storage);
        sureButton = (TextView) supportAndroidVersionView
                .findViewById(R.id.tv_select_brand_sure);
        storageLayout = (LinearLayout) supportAndroidVersionView
                .findViewById(R.id.ll_select_storage_layout);

        // Brand labels are built first, and the storage area starts on the preselected brand, or
        // brand index 0 when none is preselected.
        initBrandList();
        int startBrand = 0;
        // There is no break, so if several brands share the name the last one wins; with a null
        // brands list startBrand stays 0 and showStorage only logs.
        for (int i = 0; brands != null && i < brands.size(); i++) {
            if (brands.get(i).brandName.equals(selectedBrand)) {
                startBrand = i;
            }
        }
        showStorage(startBrand);

        // Any touch on the blank area, starting with the first event of the gesture, closes the
        // popup and consumes the event.
        blankView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // 设置此弹出窗体的View
        setContentView(supportAndroidVersionView);
        // 设置弹出窗体的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * 选择确定方法
     */
    public void confirmSelection() {
        // -1 means no brand is known; 0 is the storage fallback when the brand has no cached
        // storage selector.
        int selectedBrand = -1;
        int selectedStorage = 0;
        if (brandSelector != null) {
            selectedBrand = brandSelector.getSelectedIndex();
            if (selectedBrand >= 0) {
                LabelLayouter storageSelector = storageSelectors.get(selectedBrand);
                if (storageSelector != null) {
                    selectedStorage = storageSelector.getSelectedIndex();
                }
            }
        }
        // An index of -1, or one outside a list, throws inside this try; the exception is
        // swallowed, nothing is posted, and the popup still closes below.
        try {
            String productId = "";
            Optionalbrandlist optionalbrandlist = brands.get(selectedBrand);
            // A brand without storage entries carries its own product id; otherwise the id comes
            // from the checked entry, e.g. brand 1 with storage index 2 posts
            // brands[1].reservoirlist[2].productid as a string.
            if (optionalbrandlist.reservoirlist == null || optionalbrandlist.reservoirlist.isEmpty()) {
                productId = "" + optionalbrandlist.productid;
            } else {
                productId = "" + brands.get(selectedBrand).reservoirlist.get(selectedStorage).productid;
            }
            // The chosen id is wrapped in a NameModel and posted on the default EventBus.
            EventBus.getDefault().post(new NameModel(productId));
        } catch (Exception e) {
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // 销毁弹出框;
        super.dismiss();
    }

    private void showStorage(final int selectedBrand) {
        // Out-of-range indices are logged and ignored, which leaves whatever storage view is
        // already shown.
        if (brands == null || brands.isEmpty() || brands.size() <= selectedBrand) {
            LogUtil.error("mOptionalbrandlist \u6570\u636e\u6709\u8bef");
            return;
        }
        LogUtil.d("mOptionalbrandlist.size()" + brands.size());
        List<Reservoirlist> reservoirlist = brands.get(selectedBrand).reservoirlist;
        // A brand with no storage entries hides the whole storage section; the section is shown
        // again when a brand with entries is chosen.
        if (reservoirlist == null || reservoirlist.isEmpty()) {
            LogUtil.error("reservoirlist \u5e93\u533a\u5217\u8868\u6709\u8bef");
            storageLayout.setVisibility(View.GONE);
            return;
        }
        storageLayout.setVisibility(View.VISIBLE);

        LogUtil.d("setStorageAdapter" + selectedBrand);
        LinearLayout storageContainerView = null;
        // The cache is keyed by brand index, and a hit means this brand's labels were built
        // before.
        if (storageSelectors != null) {
            if (storageSelectors.get(selectedBrand) == null) {
                storageContainerView = null;
            } else {
                storageContainerView = storageSelectors.get(selectedBrand).getContainer();
            }
        }
        if (storageContainerView == null) {
            ArrayList<LabelLayouter.LabelText> list = new ArrayList<LabelLayouter.LabelText>();
            for (int i = 0; i < reservoirlist.size(); i++) {
                Reservoirlist item = reservoirlist.get(i);
                if (item == null) {
                    continue;
                }
                LabelLayouter.LabelText lib = new LabelLayouter.LabelText();
                // Only the entry at position 0 starts checked, which matches confirmSelection's
                // fallback index 0; null entries are skipped and get no label.
                if (i == 0) {
                    lib.isChecked = true;
                }
                lib.name = item.ReservoirName;
                lib.id = ParamUtil.toLong(item.productid);
                lib.tag = item;
                list.add(lib);
            }
            LabelLayouter STORAGE_SELECTOR = LabelLayouter.create();
            STORAGE_SELECTOR.addLabels(context, storageContainer, list);
            STORAGE_SELECTOR.setOnLabelClickListener(new LabelLayouter.OnLabelClickListener() {
                @Override
                public void onLabelClick(View labelView, LabelLayouter.LabelText label, int labelIndex) {
                }
            });
            // Once the layouter reports its layout done, showStorage runs again for the same
            // brand; since the selector is put into storageSelectors below, that call finds it
            // cached instead of building a second set.
            STORAGE_SELECTOR.setOnLayoutDoneListener(new LabelLayouter.OnLayoutDoneListener() {
                @Override
                public void onDone() {
                    showStorage(selectedBrand);
                    LogUtil.d("setOnFinishListener" + selectedBrand);
                }
            });
            storageSelectors.put(selectedBrand, STORAGE_SELECTOR);
        } else {
            // On the reuse path, storageContainer is cleared of the previous brand's view and
            // receives the cached one, so only the chosen brand's storage labels remain visible.
            if (storageContainerView.getParent() != null) {
                ((ViewGroup) storageContainer.getParent()).removeView(storageContainerView);
            }
            storageContainer.removeAllViews();
            storageContainer.addView(storageContainerView);
        }
    }

    /**
     * 品牌列表初始化
     */
    private void initBrandList() {
        // Without brands no selector is built, and brandSelector stays null.
        if (brands == null || brands.isEmpty()) {
            LogUtil.error("mOptionalbrandlist \u9009\u62e9\u54c1\u724c\u6570\u636e\u6709\u8bef");
            return;
        }
        ArrayList<LabelLayouter.LabelText> list = new ArrayList<LabelLayouter.LabelText>();
        for (int i = 0; i < brands.size(); i++) {
            LabelLayouter.LabelText label = new LabelLayouter.LabelText();
            label.name = brands.get(i).brandName;
            label.id = brands.get(i).brandid;
            label.tag = brands.get(i).reservoirlist;
            // Each label whose name equals the preselected brand starts checked.
            if (label.name.equals(selectedBrand)) {
                label.isChecked = true;
            }
            list.add(label);
        }
        brandSelector = LabelLayouter.create();
        brandSelector.addLabels(context, brandLayout, list);
        brandSelector.setOnLabelClickListener(new LabelLayouter.OnLabelClickListener() {
            @Override
            public void onLabelClick(View labelView, LabelLayouter.LabelText label, int labelIndex) {
                // labelIndex is the brand's position in brands, which is also its key in
                // storageSelectors.
                showStorage(labelIndex);
            }
        });
    }

    public void setHeaderView(TextView headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(TextView footerView) {
        this.footerView = footerView;
    }
}
