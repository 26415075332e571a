/*
 * Hosts an install shop's comment lists as four child pages (all, good, medium and bad, sent as
 * commenttype 0 to 3). It labels the tabs with counts fetched by one extra request. setInstallId
 * must be called before the view is created, because initViews gives the id to each child and then
 * parses it for the summary request. initViews builds the pages, wires the radio group to the
 * pager and selects the good tab. requestSummary encrypts the parameters, postRequest sends them,
 * and parseSummary writes the first summary item's counts into the tab labels.
 */
package com.bm.beimai.activity.install;

import com.bm.beimai.BuildInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.install_shop.result.Result_InstallShopAllComment;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.ui.NoScrollViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallDetailEvaluationFragment extends BaseFragment {

    private static final String _CLASS = InstallDetailEvaluationFragment.class.getSimpleName();

    @ViewInject(R.id.vpInstallDetailEvaluation)
    public NoScrollViewPager viewPager;
    @ViewInject(R.id.rg_insertpingjia)
    public RadioGroup tabGroup;
    @ViewInject(R.id.rb_even)
    public RadioButton evenTab;
    @ViewInject(R.id.rb_good)
    public RadioButton goodTab;
    @ViewInject(R.id.rb_comments)
    public RadioButton mediumTab;
    @ViewInject(R.id.rb_bad)
    public RadioButton badTab;
    /**
     * Rebuilt on every parse from the response's item list.
     */
    public List<ProductDetailAllComment> summaries;

    private ArrayList<Fragment> fragments;
    private InstallDetailEvaluateItemFragment goodCommentFragment;
    private InstallDetailEvaluateItemFragment allCommentFragment;
    private InstallDetailEvaluateItemFragment mediumCommentFragment;
    private InstallDetailEvaluateItemFragment badCommentFragment;
    private View rootView;
    private String sessionId;
    private String requestParams;
    private String encryptedParams;
    private Result_InstallShopAllComment result;
    //店id
    private String installId;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Type, page and size used only for the summary request; the child pages load their own lists.
     */
    private int commentType = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.install_detail_evaluation, container, false);
            ViewUtils.inject(this, rootView);
            initViews();
        }
        return rootView;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }


    private void initViews() {
        // The stored uuid is sent as the BMSessionId header.
        sessionId = PrefsUtils.getString(hostActivity, "uuid", null);
        fragments = new ArrayList<>();
        // The order of adds fixes pager positions 0 to 3, which the tab switch relies on; every
        // child gets the same shop id, with types 0, 1, 2 and 3 in turn.
        allCommentFragment = new InstallDetailEvaluateItemFragment();
        allCommentFragment.configure(installId, 0);
        fragments.add(allCommentFragment);
        goodCommentFragment = new InstallDetailEvaluateItemFragment();
        goodCommentFragment.configure(installId, 1);
        fragments.add(goodCommentFragment);
        mediumCommentFragment = new InstallDetailEvaluateItemFragment();
        mediumCommentFragment.configure(installId, 2);
        fragments.add(mediumCommentFragment);
        badCommentFragment = new InstallDetailEvaluateItemFragment();
        badCommentFragment.configure(installId,3);
        fragments.add(badCommentFragment);
        // Uses the child fragment manager because these pages live inside this fragment, which is
        // itself a page of the activity's pager.
        SummaryPagerAdapter adapter = new SummaryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_even:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_good:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_comments:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_bad:
                        viewPager.setCurrentItem(3);
                        break;
                }
            }
        });
        // Checked after the listener is set, so the check fires it and page 1, the good-comment
        // list, is shown first.
        goodTab.setChecked(true);
        // Requests commenttype 1, page 1, size 10; parseSummary uses only the counts from the
        // response.
        requestSummary(commentType, pageIndex, pageSize);
    }

    private void requestSummary(int commenttype, int pageindex, int pagesize) {
        showLoading();
        requestParams = new RequestParams()
                .put("installid", Integer.parseInt(installId))
                .put("commenttype", commenttype)
                .put("pageindex", pageindex)
                .put("pagesize", pagesize)
                .toString();
        try {
            encryptedParams = DesUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        postRequest();
    }

    private void postRequest() {
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("BMSessionId", sessionId);
        params.addQueryStringParameter("p", encryptedParams);
        params.addHeader("BMDeviceType", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/InstallShop/InstallShopAllComment", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the loading indicator is hidden, and the tabs keep their layout
                // text.
                hideLoading();
                LogUtil.error(_CLASS, "onFailure", "INSERT_PINGLUN_URL desc=" + s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseSummary(responseInfo.result, 1);
                hideLoading();
            }
        });
    }

    /**
     * Example: a first item with commentcount 25, highcomment 20, middlecomment 3 and lowcomment 2
     * gives the labels 共25人评价, 好评(20), 中评(3) and 差评(2). A non-"0" err, an empty item list or a
     * JSON error leaves the labels as they were.
     */
    protected void parseSummary(String result,int commentscoreradio) {
        summaries = new ArrayList<>();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            String err = json.getString("err");
            if (err.equals("0")) {
                this.result =  JsonUtil.fromJson(result, Result_InstallShopAllComment.class);
                if (this.result.item != null) {
                    summaries.addAll(this.result.item);  //item是List集合； 所有的内容都在里面
                }
                if (!summaries.isEmpty()) {
                    evenTab.setText("共" + summaries.get(0).commentcount + "人评价");
                    goodTab.setText("好评(" + summaries.get(0).highcomment + ")");
                    mediumTab.setText("中评(" + summaries.get(0).middlecomment + ")");
                    badTab.setText("差评(" + summaries.get(0).lowcomment + ")");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the four child pages from the fragments list; the count is 0 until initViews has
     * built that list.
     */
    class SummaryPagerAdapter extends FragmentPagerAdapter {

        public SummaryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
