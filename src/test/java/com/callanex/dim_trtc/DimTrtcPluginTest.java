/*
 * Drives the TRTC plug-in through ExampleHost's text commands and checks two things: the messages
 * recorded in engine.sent and the entries in the TRTC cloud's state map. Every test starts the
 * host and enters a room in setUp. Because command settles the main looper, messages the plug-in
 * posts are already recorded when each command returns.
 */
package com.callanex.dim_trtc;

import static example.ExampleHost.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import example.ExampleHost;

import io.flutter.StandInEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DimTrtcPluginTest {
    /**
     * Carries all four room parameters, so setUp always begins in room 1001 as alice.
     */
    private static final String ENTER = "dim_trtc enterRoom {\"app_id\":1400000001,\"user_id\":\"alice\",\"user_sign\":\"sig\",\"room_id\":1001}";
    private StandInEngine engine;
    private Map<String, Object> cloud;

    @Before
    public void setUp() throws Exception {
        engine = ExampleHost.start();
        cloud = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).state;
        // onEnterRoom has been delivered by the time this returns, so it is engine.sent[0] in
        // every test that does not clear the list.
        command(ENTER);
    }

    /**
     * Each entry is "channel method arguments", with maps in their toString form.
     */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (Object[] m : engine.sent) events.add(m[0] + " " + m[1] + " " + m[2]);
        return events;
    }

    @Test
    public void roomEventsReachDart() throws Exception {
        command("remote enter bob");
        command("remote leave bob");
        command("dim_trtc exitRoom");
        // Sent after exitRoom, so it must yield no message; that is why exactly four are expected.
        command("remote enter carol");
        assertEquals(List.of("dim_trtc onEnterRoom {result=0}", "dim_trtc onRemoteUserEnterRoom {userId=bob}",
                "dim_trtc onRemoteUserLeaveRoom {reason=0, userId=bob}", "dim_trtc onExitRoom {reason=0}"),
                events().subList(0, 4).stream().map(e -> e.replaceAll("result=\\d+", "result=0")).toList());
        assertEquals(4, engine.sent.size());
        assertEquals(112, ((TRTCCloudDef.TRTCVideoEncParam) cloud.get("videoEncoderParam")).videoResolution);
    }

    @Test
    public void missingOrInvalidRoomParameters() throws Exception {
        // Drops setUp's onEnterRoom so that index 0 is this test's first message.
        engine.sent.clear();
        // Without user_sign the call fails with an error reply and sends nothing to Dart, which
        // the onError at index 0 below confirms.
        StandInEngine.Reply reply = command("dim_trtc enterRoom {\"app_id\":1400000001,\"user_id\":\"alice\",\"room_id\":1001}");
        assertEquals("Missing parameter", reply.code);
        assertEquals(5, reply.details);
        // Room 0 passes the parameter check but fails in the SDK: onError at index 0, then
        // onEnterRoom with the same code at index 1.
        command("dim_trtc enterRoom {\"app_id\":1400000001,\"user_id\":\"alice\",\"user_sign\":\"sig\",\"room_id\":0}");
        assertEquals("onError", engine.sent.get(0)[1]);
        assertEquals(-3316, ((Map<?, ?>) engine.sent.get(0)[2]).get("errCode"));
        assertEquals("dim_trtc onEnterRoom {result=-3316}", events().get(1));
    }

    @Test
    public void recvModeCanBeSetBeforeEnteringARoom() throws Exception {
        // Starts the host again so the call goes to freshly registered plug-ins, ahead of any
        // enterRoom on the new engine.
        ExampleHost.start();
        // A null code means the reply was a success.
        assertNull(command("dim_trtc setDefaultStreamRecvMode {\"autoRecvAudio\":false,\"autoRecvVideo\":false}").code);
        assertEquals(false, cloud.get("autoRecvAudio"));
    }

    @Test
    public void audioControls() throws Exception {
        command("dim_trtc startLocalAudio");
        assertEquals(true, cloud.get("localAudio"));
        command("dim_trtc stopLocalAudio");
        command("dim_trtc muteRemoteAudio {\"user_id\":\"bob\",\"mute\":true}");
        command("dim_trtc setSystemVolumeType {\"type\":1}");
        command("dim_trtc enableAudioEarMonitoring {\"enable\":true}");
        command("dim_trtc setAudioRoute {\"enable\":false}");
        assertEquals("{audioEarMonitoring=true, audioRoute=earpiece, localAudio=false, muteRemoteAudio bob=true, systemVolumeType=1}",
                pick("audio", "localAudio", "muteRemoteAudio bob", "systemVolumeType"));
        command("dim_trtc setAudioRoute {\"enable\":true}");
        assertEquals("speaker", cloud.get("audioRoute"));
    }

    /**
     * Collects the cloud entries whose keys start with any prefix into a TreeMap, so the string
     * comes out in a stable alphabetical order.
     */
    private String pick(String... prefixes) {
        Map<String, Object> picked = new java.util.TreeMap<>();
        cloud.forEach((k, v) -> {
            for (String p : prefixes) if (k.startsWith(p)) picked.put(k, v);
        });
        return picked.toString();
    }

    @Test
    public void viewAndStreamSettings() throws Exception {
        command("dim_trtc setDefaultStreamRecvMode {\"autoRecvAudio\":true,\"autoRecvVideo\":false}");
        command("dim_trtc setRemoteViewFillMode {\"user_id\":\"bob\",\"mode\":1}");
        command("dim_trtc setRemoteViewRotation {\"user_id\":\"bob\",\"rotation\":2}");
        command("dim_trtc setLocalViewFillMode {\"mode\":1}");
        command("dim_trtc setLocalViewRotation {\"rotation\":3}");
        command("dim_trtc setLocalViewMirror {\"mirrorType\":2}");
        command("dim_trtc setPriorRemoteVideoStreamType {\"streamType\":1}");
        command("dim_trtc setRemoteVideoStreamType {\"user_id\":\"bob\",\"streamType\":1}");
        assertEquals("{autoRecvAudio=true, autoRecvVideo=false, localViewFillMode=1, localViewMirror=2, localViewRotation=3, "
                + "priorRemoteVideoStreamType=1, remoteVideoStreamType bob=1, remoteViewFillMode bob=1, remoteViewRotation bob=2}",
                pick("auto", "local", "prior", "remote"));
        command("dim_trtc startLocalAudio");
        Object front = cloud.get("frontCamera");
        command("dim_trtc switchCamera");
        // The expected value is the inverse of the old one: false becomes true and true becomes
        // false. An unset value (null) is expected to read false.
        assertEquals(Boolean.FALSE.equals(front), cloud.get("frontCamera"));
        // The small-stream parameters arrive as a JSON string nested inside the JSON arguments,
        // hence the escaped quotes. The plug-in parses them into a TRTCVideoEncParam.
        command("dim_trtc enableEncSmallVideoStream {\"enable\":true,\"smallVideoEncParam\":\"{\\\"videoResolution\\\":104,\\\"videoFps\\\":15,\\\"videoBitrate\\\":200}\"}");
        TRTCCloudDef.TRTCVideoEncParam small = (TRTCCloudDef.TRTCVideoEncParam) cloud.get("smallVideoEncParam");
        assertEquals(List.of(true, 104, 15, 200), List.of(cloud.get("smallVideoStream"), small.videoResolution, small.videoFps, small.videoBitrate));
    }

    @Test
    public void videoViewShowsPreviewAndRemoteAndForwardsTaps() throws Exception {
        // Creates platform view 7; its own channel is dim_video7, as the commands below use.
        command("view dim_trtc/dim_video 7 {}");
        Object view = engine.views.get(7).getView();
        command("dim_video7 startLocalPreview {\"frontCamera\":false}");
        assertSame(view, cloud.get("localPreview"));
        assertEquals(false, cloud.get("frontCamera"));
        command("dim_video7 startRemoteView {\"user_id\":\"bob\"}");
        assertSame(view, cloud.get("remoteView bob"));
        command("dim_video7 stopRemoteView {\"user_id\":\"bob\"}");
        command("dim_video7 stopLocalPreview");
        // Stopping the remote view leaves the key mapped to null, while stopping the preview
        // removes the key, so each stop needs its own check.
        assertNull(cloud.get("remoteView bob"));
        assertFalse(cloud.containsKey("localPreview"));
        engine.sent.clear();
        // performClick on the view is forwarded to Dart as onClick with no arguments on the view's
        // channel.
        command("tap 7");
        assertEquals(List.of("dim_video7 onClick null"), events());
    }
}
