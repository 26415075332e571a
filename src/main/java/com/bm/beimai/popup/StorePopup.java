/*
 * Full-screen drop-down for the store type filter. Rows come from the given CommonResult list, and
 * the row whose id matches the one saved under store_current_id starts highlighted. A tap on a row
 * saves the choice, tells the listener and closes the popup. The highlighted row is held in
 * selectedPosition, which the adapter subclass reads while drawing and the click handler updates.
 */
package com.bm.beimai.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.adapter.PopItemAdapter;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.util.AppInitHelper;

import java.util.List;

/**
 * 门店类型筛选的下拉列表。选中后把门店类型的id和名称保存在store_current_id、store_current_name，再通知监听。
 */
public class StorePopup extends PopupWindow {
    public static final String KEY_CURRENT_ID = "store_current_id";
    public static final String KEY_CURRENT_NAME = "store_current_name";

    private List<CommonResult> items;
    /**
     * Stays at the first row when no saved id matches.
     */
    private int selectedPosition = 0;
    private StoreSelectListener listener;

    public StorePopup(Context context, List<CommonResult> items) {
        super(context);
        this.items = items;
        View contentView = View.inflate(context, R.layout.score_popuwindow, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        ListView listView = (ListView) contentView.findViewById(R.id.lv_level);
        // Wraps the base adapter and recolours each row's text by whether the row is
        // selectedPosition.
        listView.setAdapter(new PopItemAdapter(context, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tv_content)).setTextColor(Color.parseColor(position == selectedPosition ? "#3b3c3f" : "#b5b5b5"));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonResult item = StorePopup.this.items.get(position);
                selectedPosition = position;
                // The id is saved as text (id 3 becomes "3"), the same form the constructor
                // compares against.
                AppInitHelper.getInstance().putString(KEY_CURRENT_ID, "" + item.id);
                AppInitHelper.getInstance().putString(KEY_CURRENT_NAME, item.text);
                // With no listener set, a tap still saves the choice and closes the popup.
                if (listener != null) {
                    listener.onStoreSelected("" + item.id, item.text);
                }
                dismiss();
            }
        });
        // A tap on the backdrop outside the list closes the popup without a choice, because the
        // list handles taps on its rows first.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The saved store type is shown selected.
        String id = AppInitHelper.getInstance().getString(KEY_CURRENT_ID);
        // There is no break, so if several rows share the saved id the last one wins; a saved id
        // that matches no row leaves row 0.
        for (int i = 0; i < items.size(); i++) {
            if (("" + items.get(i).id).equals(id)) {
                selectedPosition = i;
            }
        }
        // Scrolls the list so that the selected row is in view when the popup opens.
        listView.setSelection(selectedPosition);
    }

    /** 选择和关闭的监听 */
    public void setListener(StoreSelectListener listener) {
        // The listener also becomes the dismiss listener, so onDismiss fires after every close,
        // including right after onStoreSelected.
        this.listener = listener;
        setOnDismissListener(listener);
    }

    public interface StoreSelectListener extends PopupWindow.OnDismissListener {
        void onStoreSelected(String id, String name);
    }
}
