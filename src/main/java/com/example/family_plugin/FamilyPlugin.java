/*
 * Exposes device utilities to Flutter over the "family_plugin" method channel: step count, audio
 * focus, launcher badge count, bringing the app's task to the front, waking the screen, and
 * opening the battery-optimization and install-permission settings screens. registerWith stores
 * the active context in a static field and then builds the handler. The handler's constructor uses
 * that context to register itself as a step-counter listener. onSensorChanged caches the latest
 * reading, and getSteps returns that cached value. Every other helper reads the same static
 * context, so registerWith must run before any call arrives.
 */
package com.example.family_plugin;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import me.leolin.shortcutbadger.ShortcutBadger;

/** FamilyPlugin */
public class FamilyPlugin implements MethodCallHandler,SensorEventListener {
  /**
   * Shared by the constructor and every helper; registerWith assigns it before building the
   * handler because the constructor reads it immediately.
   */
  private static Context activeContext;
  private  SensorManager sensorManager;
  /**
   * Latest step-counter reading; it stays 0 until the first sensor event arrives.
   */
  private int steps;
  public FamilyPlugin() {
    try {
      // Any exception here, such as one from an unset context, is only logged, so the other
      // channel methods stay usable and getSteps keeps answering 0.
      sensorManager = ((SensorManager)activeContext.getSystemService(Context.SENSOR_SERVICE));
      sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),SensorManager.SENSOR_DELAY_NORMAL);
    }catch (Exception e){
      Log.e("",""+e.getMessage());
    }
  }
  /** Plugin registration. */
  public static void registerWith(Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "family_plugin");
    // Must be assigned before the constructor on the next line runs, since the constructor reads
    // it.
    activeContext = registrar.activeContext();
    channel.setMethodCallHandler(new FamilyPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // Each known method name maps to one helper, and any other name gets notImplemented, which
    // Dart sees as a MissingPluginException.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("setApplyCount")) {
      setApplyCount(call, result);
    } else if (call.method.equals("requestAudioFocus")) {
      requestAudioFocus(call, result);
    } else if (call.method.equals("abandonAudioFocus")) {
      abandonAudioFocus(result);
    } else if (call.method.equals("getSteps")) {
      getSteps(result);
    } else if(call.method.equals("gotoForeground")) {
      setTopApp(call, result);
    } else if (call.method.equals("screenOn")) {
      // Replies true as soon as the wake lock is requested, without checking whether the screen
      // actually turned on.
      screenOn();
      result.success(true);
    } else if (call.method.equals("requestIgnoreBatteryOptimizations")) {
      // Replies true on every platform level and without waiting for the user's choice; below
      // Android M nothing is opened.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        requestIgnoreBatteryOptimizations();
      }
      result.success(true);
    } else if (call.method.equals("requestInstallPermiss")) {
      // Same pattern as above: true is returned even below Android O, where no settings screen is
      // shown.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        requestInstallPermiss();
      }
      result.success(true);
    }else {
      result.notImplemented();
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // 获取触发event的传感器类型
    if(event.sensor.getType() == Sensor.TYPE_STEP_COUNTER){

        // The step counter reports a float total since the last reboot, and the cast drops any
        // fraction, so 1523.0 becomes 1523.
        steps=(int)event.values[0];

    }

  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  private  void getSteps(Result result){
    // Answers from the cached field rather than querying the sensor, so the value is only as fresh
    // as the last event received.
    result.success(steps);
  }

  private void requestAudioFocus(MethodCall call, Result result){
    try{
      // If the focus argument is missing, unboxing it into requestAudioFocus throws, and the catch
      // reports that as family_plugin_error.
      Integer focus=call.argument("focus");
      AudioManager mAudioManager= ((AudioManager)activeContext.getSystemService(Context.AUDIO_SERVICE));
      // The focus value is passed as the duration hint; with a null listener, no focus-change
      // callbacks are ever delivered.
      mAudioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,focus);
      result.success(true);
    }catch (Exception e){
      result.error("family_plugin_error",e.toString(),null);
    }
  }
  private void abandonAudioFocus(Result result){
    try{
      AudioManager mAudioManager= ((AudioManager)activeContext.getSystemService(Context.AUDIO_SERVICE));
      // Passes the same null listener that requestAudioFocus registered, so the two calls pair up.
      mAudioManager.abandonAudioFocus(null);
      result.success(true);
    }catch (Exception e){
      result.error("family_plugin_error",e.toString(),null);
    }
  }
  private void setApplyCount(MethodCall call,Result result){
    try{
      // The whole argument is cast to int, so Dart must send a bare integer; anything else throws
      // and becomes an error reply.
      ShortcutBadger.applyCount(activeContext,(int)call.arguments);
      result.success(true);
    }catch (Exception e){
      result.error("family_plugin_error",e.toString(),null);
    }
  }
  public static void setTopApp(MethodCall call, Result result) {

    // Replies false when the app is already in front or none of its tasks is found, so the caller
    // can tell that no task was moved.
    if (isRunningForeground (activeContext)) {
      result.success(false);
      return;
    }
    ActivityManager activityManager = (ActivityManager) activeContext.getSystemService(Context.ACTIVITY_SERVICE);
    // Examines up to 100 tasks and moves the first one whose top activity belongs to this package.
    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks (100);
    for ( ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
      if (runningTaskInfo.topActivity.getPackageName ().equals(activeContext.getPackageName())) {
        Log.d ("FamilyPlugin:", "cccccccccccccccccccccc");
        activityManager.moveTaskToFront(runningTaskInfo.id, 0);
        result.success(true);
        return;
      }
    }
    result.success(false);
  }
  public static boolean isRunningForeground(Context context) {
    // Returns true only when a process named like the app's main process has foreground
    // importance; other processes of the same app are ignored.
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
              && appProcess.processName.equals(context.getApplicationInfo().processName))
        return true;
    }
    return false;
  }
  private void  screenOn(){
    PowerManager powerManager=(PowerManager) activeContext.getSystemService(Context.POWER_SERVICE);
    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; the lock is not kept in any
    // field, so only its timeout releases it.
    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
    wakeLock.acquire(10*60*1000L /*10 minutes*/);
  }
  @TargetApi(Build.VERSION_CODES.M)
  private boolean isIgnoringBatteryOptimizations() {
    // Stays false when the power service is unavailable, which makes the caller open the request
    // screen.
    boolean isIgnoring = false;
    PowerManager powerManager = (PowerManager) activeContext.getSystemService(Context.POWER_SERVICE);
    if (powerManager != null) {
      isIgnoring = powerManager.isIgnoringBatteryOptimizations(activeContext.getPackageName());
    }
    return isIgnoring;
  }
  @TargetApi(Build.VERSION_CODES.M)
  private void requestIgnoreBatteryOptimizations() {
    try {
      // Opens the system exemption prompt only when the app is not already exempt; any failure to
      // start it is printed and swallowed.
      if (!isIgnoringBatteryOptimizations()) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activeContext.getPackageName()));
        activeContext.startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @TargetApi(value = Build.VERSION_CODES.O)
  private void  requestInstallPermiss(){
    // Opens the unknown-sources settings page for this package only while installs are not yet
    // allowed.
    if (!activeContext.getPackageManager().canRequestPackageInstalls()) {
      Uri packageURI = Uri.parse("package:"+activeContext.getPackageName());
      Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
      activeContext.startActivity(intent);
    }
  }

}
