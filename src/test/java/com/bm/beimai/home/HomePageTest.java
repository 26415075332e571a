/*
 * Checks the home page and the screens it leads to: the city label and the notice, service and
 * flash-sale rows, the region popup, the notice reader with its article list, an article fetched
 * by id, a web page given by extra, and the scanner. Tests either open the main screen through
 * Home.open and follow the activity each tap starts, or start the backend and launch one screen by
 * Intent. Where a screen only starts another or loads web content, the Robolectric shadows supply
 * the next started Intent or the last WebView load. The test then checks the class, extras or data
 * without running that screen.
 */
package com.bm.beimai.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.WebViewActivity;
import com.bm.beimai.activity.WebViewListActivity;
import com.bm.beimai.activity.home.PublicNoticeReaderActivity;
import com.bm.beimai.activity.home.Seckill_Activity;
import com.bm.beimai.view.PublicNoticeView;
import com.example.qr_codescan.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1, 5, 7 and 9: the home page and the screens its notices, flash-sale row and scan icon open. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void homePageShowsIndex() throws Exception {
        Activity main = Home.open();
        Home.scrollTo(main, 3);
        // The list is scrolled to row 3 so the notice and flash-sale row is laid out before the
        // texts are gathered.
        AppDriver.show(main, "home_page");
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains("深圳市"));            // city from the location
        assertTrue(texts.toString(), texts.contains("更换机油机滤"));      // service grid
        assertTrue(texts.toString(), texts.contains("端午节期间安装店营业时间调整"));   // notices
    }

    @Test
    public void regionPickerSetsTheCityLabel() {
        Activity main = Home.open();
        main.findViewById(R.id.tv_city).performClick();
        AppDriver.settle(800);
        // The region picker is a PopupWindow, not an activity, so it is reached as the
        // application's latest popup and its list is found inside the content view.
        View picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView regions = picker.findViewById(R.id.lvCity);
        // Index 1 is a visible child position, and the label must then equal that row's text
        // exactly.
        regions.performItemClick(regions.getChildAt(1), 1, 0);                 // 上海市
        AppDriver.settle(300);
        assertEquals("上海市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void flashSaleRowOpensSeckillList() throws Exception {
        Activity main = Home.open();
        Home.scrollTo(main, 3);
        Activity seckill = Home.tap(main, R.id.iv_timeicon);
        assertTrue(seckill instanceof Seckill_Activity);
        AppDriver.settle(1000);
        AppDriver.show(seckill, "seckill");
        // findViewById returns the first tv_shopnum in the tree, so with several items the count
        // is read from the first one.
        String counts = ((TextView) seckill.findViewById(R.id.tv_shopnum)).getText().toString();
        assertEquals("已抢0件/剩余100件", counts);
        assertTrue(AppDriver.texts(seckill).toString().contains("行车记录仪"));
    }

    @Test
    public void noticeOpensReaderAndArticleList() throws Exception {
        Activity main = Home.open();
        Home.scrollTo(main, 3);
        // The first child of the notice view is clicked rather than the view itself. The reader is
        // then followed without a settle, and its content is checked through the shadow's record
        // of the last loadDataWithBaseURL call.
        PublicNoticeView notices = main.findViewById(R.id.tv_text);
        ((ViewGroup) notices).getChildAt(0).performClick();
        Activity reader = AppDriver.follow(main);
        assertTrue(reader instanceof PublicNoticeReaderActivity);
        WebView web = reader.findViewById(R.id.public_notice_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("10:00-17:00"));
        // The right text of the reader's title bar opens WebViewListActivity.
        Activity list = Home.tap(reader, R.id.tv_sub_base_right_text_1);     // 更多
        assertTrue(list instanceof WebViewListActivity);
        AppDriver.settle(800);
        AppDriver.show(list, "article_list");
        assertTrue(AppDriver.texts(list).toString().contains("机油多久换一次？"));
        ListView rows = list.findViewById(R.id.my_weblist);
        // The row click is only recorded: the next started Intent must name the reader class and
        // carry a non-empty content extra.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(PublicNoticeReaderActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getStringExtra("content").isEmpty());
    }

    @Test
    public void articleByIdIsFetchedAndShown() {
        AppDriver.startBackend();
        // Here the reader gets only an id extra, so the body is expected from the backend, and the
        // settle lets that reply arrive before the WebView data is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicNoticeReaderActivity.class).putExtra("id", "4");
        Activity reader = AppDriver.launch(PublicNoticeReaderActivity.class, intent);
        AppDriver.settle(800);
        WebView web = reader.findViewById(R.id.public_notice_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("刹车"));
    }

    @Test
    public void bannerPageLoadsItsUrl() {
        AppDriver.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://appapi.autoparts.example/html/activity.html");
        Activity web = AppDriver.launch(WebViewActivity.class, intent);
        // The url extra is checked as the last loaded URL with no settle in between.
        assertEquals("http://appapi.autoparts.example/html/activity.html",
                Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void scanIconOpensScannerAndComesBack() {
        Activity main = Home.open();
        // The scanner is expected to be finishing under test, while the main screen it came from
        // is not.
        Activity scan = Home.tap(main, R.id.tv_Scanning);
        assertTrue(scan instanceof MipcaActivityCapture);
        assertTrue(scan.isFinishing());
        assertFalse(main.isFinishing());
    }
}
