/*
 * Robolectric tests that drive the Baidu map plugin through ExampleHost.command, each command
 * being a channel name, a method and optional JSON arguments. The tests read the reply's value, or
 * its code and message when the call fails. Messages the plugin pushes toward Dart collect in
 * engine.sent as arrays, where index 1 is the method and index 2 the arguments. Bare host commands
 * such as "gps" and "install" feed a device fix or an installed app into the environment between
 * plugin calls.
 */
package com.example.baidu_map;

import static example.ExampleHost.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import example.ExampleHost;

import io.flutter.StandInEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapPluginTest {
    /**
     * Ends in a space so that CH + "init {...}" splits into the channel name and the call.
     */
    private static final String CH = "com.example.baidu_map ";
    private StandInEngine engine;

    @Before
    public void setUp() throws Exception {
        engine = ExampleHost.start();
        assertEquals(true, command(CH + "init {\"Android\":\"ak\"}").value);
    }

    private Map<?, ?> lastSent() {
        return (Map<?, ?>) engine.sent.get(engine.sent.size() - 1)[2];
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> poi(StandInEngine.Reply reply) {
        return (List<Map<String, Object>>) ((Map<String, Object>) reply.value).get("allPoi");
    }

    @Test
    public void platformVersion() throws Exception {
        assertTrue(((String) command(CH + "getPlatformVersion").value).startsWith("Android "));
    }

    @Test
    public void locationFixesReachDartInBd09WithAddressUntilStopped() throws Exception {
        // The fix arrives with accuracy 12.5 and bearing 90, which reach Dart as radius and
        // direction. Its position arrives shifted into bd09 by about +0.0077° latitude and
        // +0.0126° longitude, and city and street are those of the nearest known place.
        assertEquals(true, command(CH + "startLocation").value);
        command("gps 39.9087 116.3975 12.5 90");
        Map<?, ?> fix = lastSent();
        assertEquals("onReceiveLocation", engine.sent.get(0)[1]);
        assertEquals(List.of("北京市", "东长安街", 12.5f, 90f), List.of(fix.get("city"), fix.get("street"), fix.get("radius"), fix.get("direction")));
        assertEquals(39.91644274963076, (Double) fix.get("latitude"), 1e-9);
        assertEquals(116.4101165864734, (Double) fix.get("longitude"), 1e-9);
        assertEquals(true, command(CH + "stopLocation").value);
        // A fix after stopLocation is not forwarded, so only the first fix's message was ever
        // sent.
        command("gps 31.2 121.5");
        assertEquals(1, engine.sent.size());
    }

    @Test
    public void foregroundNotification() throws Exception {
        // showLocationFN posts a notification titled 智慧街 with the plugin's map_icon, and
        // closeLocationFN leaves none active.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(true, command(CH + "showLocationFN").value);
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("智慧街", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.map_icon, shown.getSmallIcon().getResId());
        assertEquals(true, command(CH + "closeLocationFN").value);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void searchInCityFindsNameOrAddressAndReportsNotFound() throws Exception {
        // The keyword 站 matches names or addresses, and the three Beijing hits come back in this
        // order; the Shanghai query finds a place by its address.
        List<Map<String, Object>> found = poi(command(CH + "searchInCity {\"city\":\"北京\",\"keyword\":\"站\",\"pageNum\":0}"));
        assertEquals(List.of("王府井地铁站", "北京站", "北京西站"), found.stream().map(p -> p.get("name")).toList());
        assertEquals(3, found.get(0).get("type"));
        assertEquals(1, poi(command(CH + "searchInCity {\"city\":\"上海\",\"keyword\":\"人民大道201号\",\"pageNum\":0}")).size());
        // A page past the results and a keyword with no match both fail with the message
        // RESULT_NOT_FOUND, with code BaiDuMap.
        assertEquals("RESULT_NOT_FOUND", command(CH + "searchInCity {\"city\":\"上海\",\"keyword\":\"站\",\"pageNum\":1}").message);
        StandInEngine.Reply none = command(CH + "searchInCity {\"city\":\"上海\",\"keyword\":\"故宫\",\"pageNum\":0}");
        assertEquals("BaiDuMap", none.code);
        assertEquals("RESULT_NOT_FOUND", none.message);
    }

    @Test
    public void searchNearbyUsesTheGivenRadiusNearestFirst() throws Exception {
        // Results come nearest first. 前门 lies 992 m to the south, so radius 500 with keyword 前门
        // finds nothing.
        List<Map<String, Object>> found = poi(command(CH + "searchNearby {\"radius\":1000.0,\"latitude\":39.915119,\"longitude\":116.403963,\"keyword\":\"\",\"pageNum\":0}"));
        assertEquals(List.of("天安门", "前门", "故宫博物院"), found.stream().map(p -> p.get("name")).toList());
        assertEquals(List.of(992, "南"), List.of(found.get(1).get("distance"), found.get(1).get("direction")));
        assertEquals("RESULT_NOT_FOUND", command(CH + "searchNearby {\"radius\":500.0,\"latitude\":39.915119,\"longitude\":116.403963,\"keyword\":\"前门\",\"pageNum\":0}").message);
    }

    @Test
    public void reverseGeoCodeGivesTheNearestAddressAndPlacesAround() throws Exception {
        // The point lies 0.007° of longitude east of the nearby search's centre, about 598 m at
        // this latitude. So with radius 600, 天安门, the nearest place to that centre, is the only
        // one in range.
        StandInEngine.Reply reply = command(CH + "reverseGeoCode {\"radius\":600,\"latitude\":39.915119,\"longitude\":116.410963,\"pageNum\":0}");
        Map<?, ?> result = (Map<?, ?>) reply.value;
        assertEquals("北京市东城区东长安街1号", result.get("address"));
        assertEquals("东长安街", ((Map<?, ?>) result.get("addressDetail")).get("street"));
        assertEquals(List.of("天安门"), poi(reply).stream().map(p -> p.get("name")).toList());
        assertEquals("RESULT_NOT_FOUND", command(CH + "reverseGeoCode {\"radius\":600,\"latitude\":30.0,\"longitude\":100.0,\"pageNum\":0}").message);
    }

    @Test
    public void distanceBetweenTwoPoints() throws Exception {
        // One degree along a meridian with radius 6378137 m is 6378137 × π / 180 ≈ 111319.49 m.
        assertEquals(111319.49, (Double) command(CH + "getDistance {\"p1\":{\"latitude\":39.0,\"longitude\":116.0},\"p2\":{\"latitude\":40.0,\"longitude\":116.0}}").value, 0.01);
    }

    @Test
    public void navigationNeedsTheMapAppAndHandsItTheDestination() throws Exception {
        // Without the app, each call fails with a message asking to install it, and no activity is
        // started.
        String to = " {\"latitude\":39.9,\"longitude\":116.4,\"name\":\"天安门\"}";
        assertEquals("请先安装百度地图客户端", command(CH + "goToBaiduMap" + to).message);
        assertEquals("请先安装高德地图客户端", command(CH + "goToGaodeMap" + to).message);
        assertEquals("请先安装腾讯地图客户端", command(CH + "goToTencentMap" + to).message);
        assertTrue(ExampleHost.started.isEmpty());
        command("install com.baidu.BaiduMap baidumap");
        command("install com.autonavi.minimap androidamap");
        command("install com.tencent.map qqmap");
        assertEquals(true, command(CH + "goToBaiduMap" + to).value);
        // The Baidu app gets the coordinates unchanged and the name percent-encoded as UTF-8.
        assertEquals("baidumap://map/direction?destination=latlng:39.9,116.4|name:%E5%A4%A9%E5%AE%89%E9%97%A8&mode=driving&src=com.example.baidu_map",
                ExampleHost.started.get(0).getDataString());
        command(CH + "goToGaodeMap" + to);
        assertEquals("com.autonavi.minimap", ExampleHost.started.get(1).getPackage());
        // Gaode and Tencent get the point shifted out of bd09 by about −0.0063° latitude and
        // −0.0064° longitude. The Gaode intent is bound to its package, while the Tencent one
        // names none and resolves by its URI.
        assertTrue(ExampleHost.started.get(1).getDataString().contains("&lat=39.89366884395005&lon=116.39360697029024&"));
        command(CH + "goToTencentMap" + to);
        assertTrue(ExampleHost.started.get(2).getDataString().contains("&tocoord=39.89366884395005,116.39360697029024&"));
        assertNull(ExampleHost.started.get(2).getPackage());
    }
}
