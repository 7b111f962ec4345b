/*
 * Robolectric tests of the speech recognition plugin. initSDK stores the app id and key pair,
 * start and stop or cancel bound a recording, and the host's "speak" command feeds words in. Each
 * event reaches Dart as an onListener call on channel tencentasr. Its argument is a JSON string
 * with a type and, for text, a params string holding msg. The last test checks the request
 * signature on its own.
 */
package com.example.tencentasr;

import static example.ExampleHost.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import example.ExampleHost;

import io.flutter.StandInEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TencentasrPluginTest {
    private StandInEngine engine;

    @Before
    public void setUp() {
        engine = ExampleHost.start();
    }

    /** The onListener messages Dart received, as "type" or "type:msg". */
    private List<String> heard() {
        List<String> events = new ArrayList<>();
        // params is itself JSON text, so it is parsed a second time to reach msg; events without
        // params keep the bare type.
        for (Object[] m : engine.sent) {
            JSONObject event = JSON.parseObject((String) m[2]);
            String params = event.getString("params");
            events.add(event.getString("type") + (params == null ? "" : ":" + JSON.parseObject(params).getString("msg")));
        }
        return events;
    }

    @Test
    public void recognitionSendsGrowingTextUntilStopped() throws Exception {
        assertTrue(command("tencentasr initSDK {\"appid\":1250000000,\"secretId\":\"id\",\"secretKey\":\"key\"}").done);
        assertTrue(command("tencentasr start").done);
        command("speak hello world");
        command("speak how are you");
        assertTrue(command("tencentasr stop").done);
        // Each word grows the transcript by one message, and each phrase ends by repeating the
        // whole text. A second phrase is appended with no separator, giving "hello worldhow".
        assertEquals(List.of("StartRecord", "OnNewMessage:hello", "OnNewMessage:hello world", "OnNewMessage:hello world",
                "OnNewMessage:hello worldhow", "OnNewMessage:hello worldhow are", "OnNewMessage:hello worldhow are you",
                "OnNewMessage:hello worldhow are you", "StopRecord"), heard());
        assertEquals("tencentasr", engine.sent.get(0)[0]);
        assertEquals("onListener", engine.sent.get(0)[1]);
    }

    @Test
    public void cancelEndsTheRequestAndANewStartBeginsAnEmptyTranscript() throws Exception {
        command("tencentasr initSDK {\"appid\":1,\"secretId\":\"id\",\"secretKey\":\"key\"}");
        command("tencentasr start");
        command("speak first");
        // cancel ends with StopRecord after the final repeat, and words spoken afterwards are
        // dropped. A new start begins an empty transcript, onDestroy ends a recording the same
        // way, and later starts still work.
        assertTrue(command("tencentasr cancel").done);
        command("speak unheard");
        command("tencentasr start");
        command("speak second");
        assertTrue(command("tencentasr onDestroy").done);
        command("tencentasr start");
        command("speak third");
        command("tencentasr stop");
        assertEquals(List.of("StartRecord", "OnNewMessage:first", "OnNewMessage:first", "StopRecord",
                "StartRecord", "OnNewMessage:second", "OnNewMessage:second", "StopRecord",
                "StartRecord", "OnNewMessage:third", "OnNewMessage:third", "StopRecord"), heard());
    }

    @Test
    public void missingSecretIdIsAnSdkError() throws Exception {
        command("tencentasr initSDK {\"appid\":1,\"secretId\":\"\",\"secretKey\":\"key\"}");
        command("tencentasr start");
        // An empty secretId makes start report only SdkError, with no StartRecord.
        assertEquals(List.of("SdkError"), heard());
    }

    @Test
    public void platformVersionAndUnknownMethod() throws Exception {
        assertEquals(true, command("tencentasr getPlatformVersion").value.toString().startsWith("Android "));
        assertEquals(true, command("tencentasr fly").notImplemented);
    }

    /**
     * The sign is an HMAC-SHA1 keyed by the provider's secret, given as 28 Base64 characters with
     * no line break; a trailing newline would fail the exact match.
     */
    @Test
    public void signatureIsHmacSha1InBase64OnOneLine() {
        // printf %s 'appid=1&secretid=id' | openssl dgst -sha1 -hmac key -binary | base64
        assertEquals("cjvWHCyx6xxVpCxdVtKG5EBkjlL=", new CustomGredentiaProvider("key").getAudioRecognizeSign("appid=1&secretid=id"));
    }
}
