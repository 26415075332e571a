/*
 * Lets the user pick a start date and an end date, then opens InquiryRecordActivity filtered to
 * that range. On start, the end field is filled with today and the start field with the date 30
 * days earlier. Tapping either row opens a DateWheelDialog seeded by splitting that field's text
 * with splitToInts, and the picked value is written back as text. The select button checks that
 * neither field is empty, then passes both strings and a true "tag" extra to a new
 * InquiryRecordActivity and closes this screen.
 */
package com.bm.beimai.activity.user.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.R;
import org.app.common.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenbetec.widget.DateWheelDialog;

import java.util.Calendar;

public class InquiryRecordSearchActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "InquiryRecordSearchActivity";
    @ViewInject(R.id.iv_back)
    public ImageView ivBack;
    @ViewInject(R.id.et_begindata)
    public TextView etBeginDate;
    @ViewInject(R.id.et_enddata)
    public TextView etEndDate;
    @ViewInject(R.id.tv_select)
    public TextView tvSelect;
    @ViewInject(R.id.rl_begindata)
    public RelativeLayout rlBeginDate;
    @ViewInject(R.id.rl_enddata)
    public RelativeLayout rlEndDate;

    private String beginDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_search);
        ViewUtils.inject(this);
        ivBack.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        rlBeginDate.setOnClickListener(this);
        rlEndDate.setOnClickListener(this);
        initDefaultDates();
    }

    /**
     * Dates are written as year-month-day with the month padded to two digits and the day left
     * unpadded, so month 3 and day 5 end in "-03-5".
     */
    private void initDefaultDates() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH) + 1;//获取月份
        int day = ca.get(Calendar.DATE);//获取日
        String setMonth = String.format("%02d", month);
        String curdate = "";
        curdate = String.valueOf(year) + "-";
        curdate += setMonth + "-";
        curdate += day;
        etEndDate.setText(curdate);

        int days = 30;
        // Calendar.add rolls over month and year boundaries. Thirty days before day 10 of a month
        // lands in the previous month, and from January it lands in the previous year.
        ca.add(Calendar.DATE, -days);
        year = ca.get(Calendar.YEAR);//获取年份
        month = ca.get(Calendar.MONTH) + 1;//获取月份
        day = ca.get(Calendar.DATE);//获取日
        setMonth = String.format("%02d", month);
        curdate = "";
        curdate = String.valueOf(year) + "-";
        curdate += setMonth + "-";
        curdate += day;
        etBeginDate.setText(curdate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_begindata:
                showDatePicker(etBeginDate);
                break;
            case R.id.rl_enddata:
                showDatePicker(etEndDate);
                break;
            case R.id.tv_select:
                // Only emptiness is checked here. Neither the order of the two dates nor their
                // format is checked, so the fields' text is sent on as it is.
                beginDate = etBeginDate.getText().toString().trim();
                endDate = etEndDate.getText().toString().trim();
                if (TextUtils.isEmpty(beginDate)) {
                    Toast.makeText(getApplicationContext(), "开始日期不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(endDate)) {
                    Toast.makeText(getApplicationContext(), "结束日期不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // InquiryRecordActivity reads these keys in initView. This screen then
                    // finishes, so pressing back from the results skips past it.
                    Intent intent = new Intent(getApplicationContext(), InquiryRecordActivity.class);
                    intent.putExtra("begindata", "" + beginDate);
                    intent.putExtra("enddata", "" + endDate);
                    intent.putExtra("tag", true);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Width and height are read in pixels from the default display and passed to the dialog along
     * with the parsed date.
     */
    public void showDatePicker(final TextView textView) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidthDip = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int screenHeightDip = dm.heightPixels;
        String curDate = textView.getText().toString();
        LogUtil.d(TAG, "getDate", "curDate=" + curDate);
        // The field's text must be numbers joined by "-". The first three parts become the
        // dialog's initial year, month and day.
        int date[] = InquiryRecordSearchActivity.splitToInts(curDate, "-");
        DateWheelDialog dwd = new DateWheelDialog(this,
                new DateWheelDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String year, String month, String day) {
                        // The dialog's strings are joined with "-", keeping the separator that
                        // splitToInts expects when the dialog is opened again.
                        String returnDate = year + "-" + month + "-" + day;
                        textView.setText(returnDate);
                    }
                }, date[0], date[1], date[2],
                screenWidthDip,
                screenHeightDip,
                "选择日期");
        Window window = dwd.getWindow();
        // The dialog is anchored to the bottom of the window, animated with the dialogstyle style
        // and can be cancelled.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        dwd.setCancelable(true);
        dwd.show();
    }

    /**
     * Splits str on key and parses each piece into the next of five slots, leaving unused slots at
     * 0; a null or empty str gives all zeros. For example, "12-03-5" gives {12, 3, 5, 0, 0}. key
     * is passed to String.split as a regular expression, and a non-numeric piece makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int[] splitToInts(String str, String key) {
        int result[] = {0, 0, 0, 0, 0};
        int cur = 0;
        if (str != null && str.length() > 0) {
            for (String r : str.split(key)) {
                result[cur] = Integer.valueOf(r);
                cur++;
            }
        }

        return result;
    }
}
