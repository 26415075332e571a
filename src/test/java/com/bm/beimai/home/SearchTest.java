/*
 * Covers product search. Typing in Search_Car shows prompts, its search button opens
 * Search_VehicleType results whose rows start a product detail, and the keyword comes back as
 * history. An empty keyword gives a toast and starts nothing, and 机油 without a saved car starts
 * CarmodelRemindActivity. The filter drawer narrows results by price and keeps a confirmed
 * property when its sub-menu is cancelled. A push with ContentType 9 reaches SpecialTopicActivity,
 * which forwards to a search or a web page. The open helper launches the results for a keyword on
 * a fresh backend, and pickProperty works the drawer's two list levels.
 */
package com.bm.beimai.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.SpecialTopicActivity;
import com.bm.beimai.activity.WebViewActivity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.home.CarmodelRemindActivity;
import com.bm.beimai.activity.home.Search_Car;
import com.bm.beimai.activity.home.Search_VehicleType;
import com.bm.beimai.push.PushHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: product search from the home tab, and the rules it rests on (empty keyword, car reminder, filter drawer). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchFromHomeShowsResultsAndKeepsHistory() throws Exception {
        Activity main = Home.open();
        Activity search = Home.tap(main, R.id.rl_search);
        assertTrue(search instanceof Search_Car);
        ((EditText) search.findViewById(R.id.et_search)).setText("3M");
        AppDriver.settle(800);
        assertTrue(AppDriver.texts(search).toString(), AppDriver.texts(search).contains("3M脚垫"));   // prompt
        // tv_search starts the results screen, whose 共5个商品 count is the baseline that the price
        // filter test narrows to 4.
        Activity results = Home.tap(search, R.id.tv_search);
        assertTrue(results instanceof Search_VehicleType);
        AppDriver.settle(1000);
        AppDriver.show(results, "search_results");
        List<String> texts = AppDriver.texts(results);
        assertTrue(texts.toString(), texts.contains("\"3M\"相关产品(共5个商品)") && texts.contains("玻璃水"));
        // The results list sits inside a PullToRefreshListView, so clicks go to its refreshable
        // view, and the outcome is judged by the Intent they record.
        ListView rows = ((com.bm.beimai.PullToRefreshListView.PullToRefreshListView) results.findViewById(R.id.pl_content)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = Shadows.shadowOf(results).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Launching Search_Car a second time with a null Intent must show 3M as history, so the
        // keyword outlives the first screen.
        Activity again = AppDriver.launch(Search_Car.class, null);
        assertTrue(AppDriver.texts(again).contains("3M"));                                        // history
    }

    @Test
    public void emptyKeywordIsRefused() {
        AppDriver.startBackend();
        Activity search = AppDriver.launch(Search_Car.class, null);
        AppDriver.settle(500);
        // The field opens already filled with a hot word, so iv_clean must empty it before the
        // refusal can be tested.
        assertEquals("机油", ((android.widget.EditText) search.findViewById(R.id.et_search)).getText().toString());  // the first hot word
        search.findViewById(R.id.iv_clean).performClick();
        search.findViewById(R.id.tv_search).performClick();
        AppDriver.settle(200);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A null next Intent shows the refused search started no screen.
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void carBoundSearchWithoutCarShowsReminder() {
        // Nothing saves a car here, and the results screen for 机油 starts CarmodelRemindActivity
        // right after it opens.
        Activity results = open("机油");
        assertEquals(CarmodelRemindActivity.class.getName(),
                Shadows.shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void priceFilterConfirmNarrowsResults() {
        Activity results = open("3M");
        results.findViewById(R.id.tv_search_screening).performClick();
        AppDriver.settle(500);
        results.findViewById(R.id.rl_filter_price).performClick();
        AppDriver.settle(500);
        ListView prices = results.findViewById(R.id.lv_filter2_content);
        prices.performItemClick(prices.getChildAt(1), 1, 0);                                       // 0 - 99
        // The last adapter entry is the unit caption. setSelection brings it into view, and its
        // child index is its position minus getFirstVisiblePosition, because getChildAt counts
        // visible rows only. For example, with 8 entries unit is 7, and if position 3 is the first
        // visible row the caption is child 4.
        int unit = prices.getCount() - 1;
        prices.setSelection(unit);                                                                 // scrolled to the end
        AppDriver.settle(300);
        View row = prices.getChildAt(unit - prices.getFirstVisiblePosition());
        assertEquals("价格单位：元", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        // Clicking the caption must leave the chosen range alone, which the 0 - 99 label after
        // tv_filter2_sure confirms.
        prices.performItemClick(row, unit, 0);                                                     // not a choice
        results.findViewById(R.id.tv_filter2_sure).performClick();
        AppDriver.settle(500);
        assertEquals("0 - 99", ((TextView) results.findViewById(R.id.tv_filter_price_name)).getText().toString());
        // tv_filter2_sure only sets the range in the drawer. tv_filter_sure reruns the search,
        // after which the 5 results drop to 4.
        results.findViewById(R.id.tv_filter_sure).performClick();
        AppDriver.settle(1000);
        List<String> texts = AppDriver.texts(results);
        assertTrue(texts.toString(), texts.contains("\"3M\"相关产品(共4个商品)"));           // 脚垫 (358.00) left out
    }

    @Test
    public void propertySubMenuCancelKeepsTheConfirmedValue() {
        Activity results = open("玻璃水");
        results.findViewById(R.id.tv_search_screening).performClick();
        AppDriver.settle(500);
        // 进口 is confirmed first, then the same sub-menu is reopened and 国产 tapped but cancelled,
        // so the first-level row must still show 进口.
        pickProperty(results, 1);                                                                  // 进口
        results.findViewById(R.id.tv_filter2_sure).performClick();
        AppDriver.settle(500);
        pickProperty(results, 0);                                                                  // 国产
        results.findViewById(R.id.tv_filter2_cancel).performClick();
        AppDriver.settle(500);
        ListView properties = results.findViewById(R.id.lv_filter_content);
        // Row 1 of the first-level list is the 产地 row that pickProperty opens, and its value text
        // is read inside that row.
        TextView value = properties.getChildAt(1).findViewById(R.id.tv_fragment_search_filter_item_filte);
        assertEquals("进口", value.getText().toString());
    }

    @Test
    public void specialTopicPushOpensSearchOrPage() {
        AppDriver.startBackend();
        Map<String, String> extra = new HashMap<>();
        extra.put("ContentType", "9");
        extra.put("Id", "机油");
        // With ContentType 9 the Id extra carries a keyword, which SpecialTopicActivity forwards
        // as the keyword extra of a Search_VehicleType Intent.
        PushHandler.getInstance().handleNotification(extra);
        Intent topic = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity forward = AppDriver.launch(SpecialTopicActivity.class, topic);
        Intent next = Shadows.shadowOf(forward).getNextStartedActivity();
        assertEquals(Search_VehicleType.class.getName(), next.getComponent().getClassName());
        assertEquals("机油", next.getStringExtra("keyword"));
        // A url extra instead sends SpecialTopicActivity to WebViewActivity with the same url, and
        // each branch is read from the Intent the forwarding screen started.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SpecialTopicActivity.class).putExtra("url", "http://x.example/t.html");
        forward = AppDriver.launch(SpecialTopicActivity.class, page);
        next = Shadows.shadowOf(forward).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://x.example/t.html", next.getStringExtra("url"));
    }

    /** Opens the property 产地 (second row) of the filter drawer and taps one of its values. */
    private static void pickProperty(Activity results, int row) {
        // Row 1 is clicked to fill the shared second-level list. The settle lets it fill before
        // the value at visible child index row is tapped.
        ListView properties = results.findViewById(R.id.lv_filter_content);
        properties.performItemClick(properties.getChildAt(1), 1, 0);
        AppDriver.settle(500);
        ListView values = results.findViewById(R.id.lv_filter2_content);
        values.performItemClick(values.getChildAt(row), row, 0);
    }

    /**
     * Each caller gets a fresh backend and a results screen for keyword, launched by Intent
     * without the search screen and settled so the results can load.
     */
    private static Activity open(String keyword) {
        AppDriver.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_VehicleType.class).putExtra("keyword", keyword);
        Activity results = AppDriver.launch(Search_VehicleType.class, intent);
        AppDriver.settle(1000);
        return results;
    }
}
