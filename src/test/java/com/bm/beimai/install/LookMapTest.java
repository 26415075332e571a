package com.bm.beimai.install;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.install.InstallDetailActivity;
import com.bm.beimai.activity.install.LookMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bm.beimai.AppDriver.settle;
import static org.junit.Assert.assertEquals;

/** Job 3: 查看地图 on the 装 tab shows the shops of the city as markers; a marker or a swipe of the
 * cards below selects a shop; a card opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class LookMapTest {

    @Test
    public void cityShopsOnMapMarkerSelectsShopCardOpensIt() {
        Activity main = Install.openTab();
        main.findViewById(R.id.tv_lookmap).performClick();
        LookMapActivity map = (LookMapActivity) AppDriver.follow(main);
        settle(2000);
        BaiduMap baiduMap = map.mapView.getMap();
        List<String> ids = new ArrayList<>();
        for (Marker marker : baiduMap.getMarkers()) {
            ids.add(marker.getExtraInfo().getString("id"));
        }
        assertEquals(Arrays.asList("1", "2", "3"), ids);   // the three shops of 深圳市

        baiduMap.performMarkerClick(baiduMap.getMarkers().get(1));   // 福田快修
        settle(500);
        assertEquals(1, map.viewPager.getCurrentItem());
        View card = null;
        for (int i = 0; i < map.viewPager.getChildCount(); i++) {
            TextView title = map.viewPager.getChildAt(i).findViewById(R.id.tv_title);
            if ("福田快修".equals(title.getText().toString())) {
                card = map.viewPager.getChildAt(i);
            }
        }
        map.viewPager.setCurrentItem(2);   // the user swipes the cards to 宝安轮胎保养店: the map centres on its marker
        settle(500);
        assertEquals(baiduMap.getMarkers().get(2).getPosition().latitude, baiduMap.getMapStatus().target.latitude, 1e-9);
        card.performClick();
        Intent next = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(InstallDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }
}
