package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.callanex.dim_trtc.DimTrtcPlugin;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.baidu_map.BaiduMapPlugin;
import com.example.family_plugin.FamilyPlugin;
import com.example.tencentasr.TencentasrPlugin;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.trtc.TRTCCloud;

import io.flutter.StandInEngine;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The example host: does the Flutter host's part for the four plug-ins under Robolectric, and reads the Dart side's
 * calls and the device's events as typed commands from standard input (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    public static final String LAUNCHER = "org.adw.launcher";
    static StandInEngine engine;
    static Application app;
    static Activity activity;
    static int printed, broadcasts;
    /** Every activity started so far. */
    public static final List<Intent> started = new ArrayList<>();
    static Object focus, wakeLock;
    static Set<Integer> shown = new HashSet<>();

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(ExampleHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("host: " + e);
            }
        }
    }

    /** Sets up the device and registers the plug-ins, as a Flutter app's registrant does. */
    public static StandInEngine start() {
        app = RuntimeEnvironment.getApplication();
        printed = broadcasts = 0;
        started.clear();
        focus = wakeLock = null;
        shown.clear();
        // A home launcher that takes badge broadcasts, and this app's launcher entry.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(LAUNCHER, LAUNCHER + ".Home"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        ComponentName badges = new ComponentName(LAUNCHER, LAUNCHER + ".Counter");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(badges);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(badges, new IntentFilter("org.adw.launcher.counter.SEND"));
        ComponentName main = new ComponentName(app.getPackageName(), Activity.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // The phone's settings screens; any other app is missing until the host installs it.
        shadowOf(app).checkActivities(true);
        install("com.android.settings", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, "package");
        install("com.android.settings", Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setTasks(app.getPackageName());
        engine = new StandInEngine(app, activity);
        FamilyPlugin.registerWith(engine);
        TencentasrPlugin.registerWith(engine);
        DimTrtcPlugin.registerWith(engine);
        BaiduMapPlugin.registerWith(engine);
        return engine;
    }

    /** Runs one command line; answers the reply of a call from Dart, or null. */
    public static StandInEngine.Reply command(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 4);
        StandInEngine.Reply reply = null;
        switch (w[0]) {
            case "steps": // the step counter reports a running total
                SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{Float.parseFloat(w[1])}).build());
                break;
            case "background": // another app comes to the front
                setTasks("com.other.app", app.getPackageName());
                break;
            case "speak": // what the user says into the microphone
                AudioRecordDataSource.speak(line.trim().substring(6));
                break;
            case "remote": // a remote party enters or leaves the TRTC room
                TRTCCloud.sharedInstance(app).remoteUser(w[2], w[1].equals("enter"));
                break;
            case "trtc": // what the TRTC cloud was told
                System.out.println(TRTCCloud.sharedInstance(app).state);
                break;
            case "tap": // a touch on a platform view
                engine.views.get(Integer.parseInt(w[1])).getView().performClick();
                break;
            case "gps": // a fix from the device's GPS: lat lon [accuracy] [bearing]
                String[] g = line.trim().split("\\s+");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(g[1]));
                fix.setLongitude(Double.parseDouble(g[2]));
                if (g.length > 3) fix.setAccuracy(Float.parseFloat(g[3]));
                if (g.length > 4) fix.setBearing(Float.parseFloat(g[4]));
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            case "install": // an app that views this URI scheme: install <package> <scheme>
                install(w[1], Intent.ACTION_VIEW, w[2]);
                break;
            case "maptap": // a touch on a map view at a point: maptap <view id> <lat> <lon>
                map(w[1]).getMap().tap(new LatLng(Double.parseDouble(w[2]), Double.parseDouble(w[3].trim())));
                break;
            case "map": // what a map view shows
                System.out.println(map(w[1]));
                break;
            case "view":
                engine.createView(w[1], Integer.parseInt(w[2]), w.length > 3 ? parse(w[3]) : null);
                break;
            case "dispose": // Flutter disposes a platform view that Dart no longer shows
                engine.views.get(Integer.parseInt(w[1])).dispose();
                break;
            default:
                String[] c = line.trim().split("\\s+", 3);
                reply = engine.call(c[0], c[1], c.length > 2 ? parse(c[2]) : null);
        }
        settle();
        if (reply != null) System.out.println(reply);
        report();
        return reply;
    }

    /** Runs the main looper, with a short wait for work that a command started on other threads. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Prints the messages sent to Dart and what the Android side did since the last report. */
    static void report() {
        for (; printed < engine.sent.size(); printed++) {
            Object[] m = engine.sent.get(printed);
            System.out.println("to Dart on " + m[0] + ": " + m[1] + " " + (m[2] instanceof String ? m[2] : JSON.toJSONString(m[2])));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; started.add(i))
            System.out.println("activity started: " + i.toUri(0));
        for (List<Intent> sent = shadowOf(app).getBroadcastIntents(); broadcasts < sent.size(); broadcasts++)
            System.out.println("broadcast sent: " + sent.get(broadcasts).toUri(0) + " " + sent.get(broadcasts).getExtras());
        ShadowAudioManager.AudioFocusRequest f = shadowOf((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        if (f != null && f != focus)
            System.out.println("audio focus requested: stream " + f.streamType + ", duration hint " + f.durationHint);
        focus = f;
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        if (lock != null && lock != wakeLock && lock.isHeld()) System.out.println("wake lock held: " + lock);
        wakeLock = lock;
        Set<Integer> now = new HashSet<>();
        for (StatusBarNotification n : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            now.add(n.getId());
            if (!shown.contains(n.getId())) System.out.println("notification shown: " + n.getId() + " " + n.getNotification().extras);
        }
        for (Integer id : shown) if (!now.contains(id)) System.out.println("notification removed: " + id);
        shown = now;
    }

    /** A JSON argument as Flutter's codec hands it to Java; a string "base64:..." becomes a byte[]. */
    static Object parse(String json) {
        return bytes(JSON.parse(json, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask));
    }

    @SuppressWarnings("unchecked")
    static Object bytes(Object o) {
        if (o instanceof String && ((String) o).startsWith("base64:")) return Base64.decode(((String) o).substring(7), 0);
        if (o instanceof Map) ((Map<String, Object>) o).replaceAll((k, v) -> bytes(v));
        if (o instanceof List) ((List<Object>) o).replaceAll(ExampleHost::bytes);
        return o;
    }

    public static MapView map(String id) {
        return (MapView) engine.views.get(Integer.parseInt(id)).getView();
    }

    /** An app whose activity takes this action (and data scheme, if any). */
    static void install(String pkg, String action, String scheme) {
        ComponentName handler = new ComponentName(pkg, pkg + "." + action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** The running tasks and processes, front first; only the front one is in the foreground. */
    static void setTasks(String... packages) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String p : packages) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.id = tasks.size() + 1;
            task.topActivity = new ComponentName(p, p + ".Main");
            tasks.add(task);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(p, processes.size() + 1, null);
            process.importance = processes.isEmpty() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(tasks);
        shadowOf(am).setProcesses(processes);
    }

    /** Android's task switch, which Robolectric leaves out: the task comes to the front. */
    @Implements(ActivityManager.class)
    public static class TaskSwitch extends ShadowActivityManager {
        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            List<String> order = new ArrayList<>();
            for (ActivityManager.RunningTaskInfo t : getRunningTasks(100)) {
                order.add(t.id == taskId ? 0 : order.size(), t.topActivity.getPackageName());
            }
            ExampleHost.setTasks(order.toArray(new String[0]));
            System.out.println("task moved to front: " + order.get(0));
        }
    }
}
