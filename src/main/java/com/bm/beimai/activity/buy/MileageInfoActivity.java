/*
 * Lets the user pick a mileage for the car year passed in the intent, either from a grid of
 * recommended values or by typing a custom figure. The choice is posted as a TextModel on the
 * default EventBus and the page closes. initData fetches the recommended list into mileages and
 * refreshes the grid, and the grid always has one extra last cell that opens the custom input.
 * Under the adapter built in initListeners a preset cell posts at once, while the custom path
 * waits for the confirm button, which validates the input in onClick.
 */
package com.bm.beimai.activity.buy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.api.MaintenanceApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.model.TextModel;
import com.bm.beimai.entity.service.model.Mileage;
import com.bm.beimai.entity.service.result.Result_MileageList;
import com.bm.beimai.view.MyGridView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * 里程信息页面(单独的页面)
 */
public class MileageInfoActivity extends BaseSubActivity {
    // -----------------------------------声明控件-----------------------------

    private String carYearId;
    private List<Mileage> mileages;
    private MileageGridAdapter mileageAdapter;
    @ViewInject(R.id.gv_mileage_list)
    public MyGridView mileageGrid;
    @ViewInject(R.id.et_mileage_custom)
    public EditText customMileageInput;
    @ViewInject(R.id.tv_mileage_sure)
    public TextView sureButton;
    @ViewInject(R.id.ll_custom_mileage)
    public LinearLayout customLayout;
    /**
     * Selection state written by the grid listener: selectedMileage is "-1" when nothing or the
     * custom cell is selected, otherwise it holds the chosen mileage string.
     */
    boolean customSelected = false;
    String selectedMileage = "0";


    // -----------------------------------父类方法重写-----------------------------

    @Override
    public View createContentView() {

        carYearId = getIntent().getStringExtra("caryearid");
        return View.inflate(activity, R.layout.activity_mileage_info, null);
    }

    @Override
    public String getPageTitle() {
        return "里程信息";
    }

    @Override
    public void initViews() {

        sureButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showLoadingView();
        // The custom input row stays hidden until the last grid cell is selected.
        customLayout.setVisibility(View.GONE);
        MaintenanceApi.newInstance(activity).getMileageList(carYearId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("获取推荐公里数:" + result);
                Result_MileageList res = JsonUtil.fromJson(result, Result_MileageList.class);
                // On a null result or item list, mileages keeps its previous value and the grid
                // may show only the custom cell.
                if (res != null && res.item != null) {
                    mileages = res.item;
                }
                refreshGrid();
                hideLoadingView();
            }

            @Override
            public void onFailure(String error) {
                LogUtil.d("获取推荐公里数失败:" + error);
                hideLoadingView();
            }
        });
    }

    @Override
    public void initListeners() {
        // The confirm button stays hidden until some cell is selected.
        sureButton.setVisibility(View.GONE);
        mileageAdapter = new MileageGridAdapter(new MileageSelectListener() {
            @Override
            public void onSelect(int position, String value, boolean isCustom) {
                if (position != -1) {
                    sureButton.setVisibility(View.VISIBLE);
                } else {
                    sureButton.setVisibility(View.GONE);
                }

                if (isCustom) {
                    customLayout.setVisibility(View.VISIBLE);
                } else {
                    customLayout.setVisibility(View.GONE);
                }
                customSelected = isCustom;
                selectedMileage = value;
				// A preset value needs no confirmation: it is posted and the page finishes at
				// once. Example: tapping a cell whose mileage is 10000 calls onSelect(position,
				// "10000", false) and posts TextModel("10000").
				if (!isCustom && position != -1) {
                    showLoadingView();
                    LogUtil.d("选择的公里数:"+selectedMileage);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TextModel(selectedMileage));
                    hideLoadingView();
                    finish();
                }
            }
        });
        mileageGrid.setAdapter(mileageAdapter);
    }


    // -----------------------------------自定义方法-----------------------------
    public void refreshGrid() {
        // Builds the adapter if the list data arrives before initListeners has done so; this
        // listener only updates visibility and state, so under it a preset choice also needs the
        // confirm button.
        if (mileageAdapter == null) {
            mileageAdapter = new MileageGridAdapter(new MileageSelectListener() {
                @Override
                public void onSelect(int position, String value, boolean isCustom) {
                    if (position != -1) {
                        sureButton.setVisibility(View.VISIBLE);
                    } else {
                        sureButton.setVisibility(View.GONE);
                    }
                    if (isCustom) {
                        customLayout.setVisibility(View.VISIBLE);
                    } else {
                        customLayout.setVisibility(View.GONE);
                    }
                    customSelected = isCustom;
                    selectedMileage = value;
                }
            });
            mileageGrid.setAdapter(mileageAdapter);
        }
        LogUtil.d("刷新数据");
        // Redraws from mileages, so new data shows without replacing the adapter.
        mileageAdapter.notifyDataSetChanged();
    }

    // -----------------------------------事件监听器-----------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mileage_sure:
                if (customSelected) {
                    // Custom path: the trimmed input is converted, and a result of zero or below
                    // is rejected with a toast; an accepted number replaces selectedMileage.
                    int value = ParamUtil.toInt(customMileageInput.getText().toString().trim());
                    if (value <= 0) {
                        ToastUtil.show(activity, "请输入公里数!");
                        return;
                    }
                    selectedMileage = value + "";
                } else {
                    // Non-custom path: "-1" means nothing is selected.
                    if ("-1".equals(selectedMileage)) {
                        ToastUtil.show(activity, "请选择公里数!");
                        return;
                    }
                }
                LogUtil.d("选择的公里数:" + selectedMileage);
                org.greenrobot.eventbus.EventBus.getDefault().post(new TextModel(selectedMileage));
                // Hides the keyboard the custom input may have opened, then closes the page.
                hideKeyboardFor(this);
                finish();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //------------------------------

    public abstract static class MileageSelectListener {
        public abstract void onSelect(int position, String value, boolean isCustom);
    }

    class MileageGridAdapter extends BaseAdapter {

        MileageSelectListener listener;

        public MileageGridAdapter(MileageSelectListener listener) {
            this.listener = listener;
        }

        /**
         * A single selection shared by all cells, -1 for none; getView compares each cell's
         * position against it.
         */
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            // One cell per mileage plus the trailing custom cell, and with no data only that one
            // cell. Example: three mileages give four cells, positions 0 to 2 preset and 3 custom.
            if (mileages == null || mileages.isEmpty()) {
                return 1;
            }
            return mileages.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(activity, R.layout.mileage_info_gridview_item, null);
                // The tag caches the label TextView so recycled views skip findViewById.
                view.setTag(view.findViewById(R.id.tv_mileage_item_mileage));
            }
            final TextView textView = (TextView) view.getTag();
            // The last cell reads "收起" while selected and "自定义" otherwise; every other cell shows
            // its mileage with a KM suffix.
            if (position == getCount() - 1) {
                if (position == selectedPosition) {
                    textView.setText("收起");
                } else {
                    textView.setText("自定义");
                }
            } else {
                textView.setText(mileages.get(position).mileage + "KM");
            }

            if (position == selectedPosition) {
                textView.setTextColor(activity.getResources().getColor(R.color.red_color));
                textView.setBackground(activity.getResources().getDrawable(R.drawable.bg_check_orange));
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.txt_search_color));
                textView.setBackground(activity.getResources().getDrawable(R.drawable.bg_check_gray));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected cell again clears the selection.
                    if (position == selectedPosition) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    // The custom cell is checked first, then deselection, then a preset value;
                    // with no data the only cell is position 0, which is the custom cell.
                    if (selectedPosition == getCount() - 1) {
                        listener.onSelect(selectedPosition, "-1", true);
                    } else if (selectedPosition == -1) {
                        listener.onSelect(selectedPosition, "-1", false);
                    } else {
                        listener.onSelect(selectedPosition, mileages.get(selectedPosition).mileage, false);
                    }
                    // Redraws every cell so the highlight moves from the old selection to the new
                    // one.
                    mileageAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    }

}
