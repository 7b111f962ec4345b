/*
 * Robolectric tests of the family_plugin channel methods, called through ExampleHost. Their
 * effects are read from Robolectric shadows of the application, audio manager, power manager and
 * clock, and from ExampleHost.started, the intents the plugin started. Host commands such as
 * "steps" and "background" change the environment between calls.
 */
package com.example.family_plugin;

import static example.ExampleHost.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import example.ExampleHost;

import io.flutter.StandInEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FamilyPluginTest {
    private Application app;

    @Before
    public void setUp() {
        ExampleHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static Intent last() {
        // Newest intent started, or null when none has been started.
        return ExampleHost.started.isEmpty() ? null : ExampleHost.started.get(ExampleHost.started.size() - 1);
    }

    @Test
    public void platformVersion() throws Exception {
        assertEquals("Android " + Build.VERSION.RELEASE, command("family_plugin getPlatformVersion").value);
    }

    @Test
    public void badgeCountReachesTheLauncher() throws Exception {
        // The count reaches the launcher as a broadcast with a COUNT extra; a non-integer count
        // fails with code family_plugin_error.
        assertEquals(true, command("family_plugin setApplyCount 5").value);
        Intent badge = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(5, badge.getIntExtra("COUNT", -1));
        assertEquals("family_plugin_error", command("family_plugin setApplyCount \"five\"").code);
    }

    @Test
    public void audioFocus() throws Exception {
        // Focus 1 is requested as AUDIOFOCUS_GAIN, whose value is 1; leaving focus out fails with
        // family_plugin_error.
        assertEquals(true, command("family_plugin requestAudioFocus {\"focus\":1}").value);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertEquals("family_plugin_error", command("family_plugin requestAudioFocus {}").code);
        assertEquals(true, command("family_plugin abandonAudioFocus").value);
    }

    @Test
    public void stepsAreTheCounterLastReport() throws Exception {
        // Before any report the count is 0; afterwards it is the last value the step counter
        // reported.
        assertEquals(0, command("family_plugin getSteps").value);
        command("steps 1234");
        assertEquals(1234, command("family_plugin getSteps").value);
    }

    @Test
    public void gotoForegroundOnlyMovesAnAppThatIsBehind() throws Exception {
        // The call returns false while the app is in front. After the app goes to the background,
        // one call brings it forward, and the next finds it in front again.
        assertEquals(false, command("family_plugin gotoForeground").value);
        command("background");
        assertEquals(true, command("family_plugin gotoForeground").value);
        assertEquals(false, command("family_plugin gotoForeground").value);
    }

    @Test
    public void screenAndSettingsRequests() throws Exception {
        assertEquals(true, command("family_plugin screenOn").value);
        // The wake lock that screenOn takes is held at first and released once 10 minutes and 1 ms
        // have passed.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10).plusMillis(1));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(true, command("family_plugin requestIgnoreBatteryOptimizations").value);
        // The battery request names this app through a package: URI.
        Intent battery = last();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        assertEquals(true, command("family_plugin requestInstallPermiss").value);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, last().getAction());
    }

    @Test
    public void exemptAppIsNotAskedAgain() throws Exception {
        // Once the app is already exempt, no settings screen is started at all.
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        command("family_plugin requestIgnoreBatteryOptimizations");
        assertNull(last());
    }

    @Test
    public void unknownMethod() throws Exception {
        StandInEngine.Reply reply = command("family_plugin fly");
        // An unknown method is answered as not implemented rather than with an error.
        assertTrue(reply.notImplemented);
    }
}
