/*
 * Full-screen popup that shows one scrolling wheel per non-null String[] column, side by side, and
 * reports the chosen positions on confirm. Each wheel's change listener writes its column index
 * and new position into selectedIndexes, and the confirm button hands that same map to the
 * OnConfirmListener before closing. The background and the cancel button close the popup without
 * any callback.
 */
package com.bm.beimai.popup2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bm.beimai.R;
import com.bm.beimai.wheel.widget.OnWheelChangedListener;
import com.bm.beimai.wheel.widget.WheelView;
import com.bm.beimai.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 多级选择器
 */
public class MultiWheelPopup extends PopupWindow {
    /**
     * 存放多级选择器索引map
     */
    Map<Integer, Integer> selectedIndexes = new HashMap<Integer, Integer>();
    Activity activity;
    OnConfirmListener confirmListener;

    // 滚动多项目接口
    public interface OnConfirmListener {
        /**
         * Keys are column indices into the constructor's items; a column whose wheel was never
         * moved has no entry, although it shows position 0.
         */
        public void onConfirm(Map<Integer, Integer> selected);
    }

    /**
     * 多级选择器菜单show所用布局
     */
    public MultiWheelPopup(Activity activity, String[]... items) {
        this.activity = activity;
        // 加载多级选择器UI布局
        View view = View.inflate(this.activity,
                R.layout.popupwindow_multi_wheel, null);
        // 点击空白
        View viewBackground = view.findViewById(R.id.view_background);
        // 取消按钮
        Button btnCancal = (Button) view.findViewById(R.id.btn_cancal);
        // 确定按钮
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        // 放置每个单级wheeview的父布局
        LinearLayout layoutContent = (LinearLayout) view
                .findViewById(R.id.ll_popup_content);
        // 标准化布局参数,平均地放置每个wheelview的父布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // 多级滚轮遍历建立
        for (int j = 0; j < items.length; j++) {
            // column keeps the index j even when earlier columns are null and skipped, so map keys
            // match positions in items; e.g. items {a, null, c} gives wheels keyed 0 and 2.
            final int column = j;
            // 原始数据单列
            String[] itemList = items[j];
            if (itemList != null) {
                // 每列遍历组建滚轮
                WheelView wheelView = new WheelView(this.activity);
                // 使用数组适配器
                ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(this.activity, itemList);
                // 适配器绑定
                wheelView.setViewAdapter(arrayWheelAdapter);
                // Zero width with weight 1, shared by every wheel, splits the row evenly among the
                // columns.
                wheelView.setLayoutParams(layoutParams);
                // 默认选项置零
                wheelView.setCurrentItem(0);
                // 修改事件监听
                wheelView.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        // Only changes are recorded; setCurrentItem(0) runs before this listener
                        // is added, so the starting position never lands in the map.
                        selectedIndexes.put(column, newValue);
                    }
                });
                // 视野中所见项目数量
                wheelView.setVisibleItems(7);
                // 每个独立小轮盘相继放入父轮盘布局
                layoutContent.addView(wheelView);
            }
        }

        viewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiWheelPopup.this.dismiss();
            }
        });

        // 取消按钮点击消失
        btnCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiWheelPopup.this.dismiss();
            }
        });

        // 确认按钮点击,消失与确认回调预处理
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the live map, not a copy, and without a listener confirm
                // just closes the popup.
                if (MultiWheelPopup.this.confirmListener != null) {
                    MultiWheelPopup.this.confirmListener
                            .onConfirm(MultiWheelPopup.this.selectedIndexes);
                }
                MultiWheelPopup.this.dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点
        this.setFocusable(true);
        // 从底部弹出的动画样式
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * Read when confirm is clicked, so it can be set any time before that.
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

}
