/*
 * Bridges the "tencentasr" Flutter channel to a streaming speech-recognition SDK. initSDK stores
 * the credentials and global client settings. start builds a request and configuration, lazily
 * creates the client, and launches recognition on a new thread with three listeners. The result
 * listener stores text per sequence number in resMap and sends the concatenated text to Dart. The
 * state listener records the request id that stop and cancel act on. All events go through
 * invokeListener, which posts to the main thread and calls "onListener" on the Dart side. Static
 * fields set in registerWith must exist before any callback fires.
 */
package com.example.tencentasr;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.tencent.aai.model.type.EngineModelType;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TencentasrPlugin
 */
public class TencentasrPlugin implements MethodCallHandler {
    /**
     * These static fields are set in registerWith and read by later calls; invokeListener needs
     * mChannel and handler to be non-null.
     */
    private static Activity mActivity;
    private static Context mContext;
    private static MethodChannel mChannel;
    private static final String LISTENER_FUNC_NAME = "onListener";
    private static Handler handler;

    final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    final String PERFORMANCE_TAG = "Tencent Asr :";

    AAIClient aaiClient;
    AbsCredentialProvider credentialProvider;
    /**
     * Stays 0 until onStartRecord reports the real id, so a stop or cancel before recording starts
     * passes 0.
     */
    int currentRequestId = 0;

    private String secretId;
    private int appid;
    private int projectId = 0;
    // Cleared by start on the main thread and written by callbacks on SDK threads.
    final Map<String, String> resMap = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /**
     * Plugin registration.
     */
    public static void registerWith(Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "tencentasr");
        channel.setMethodCallHandler(new TencentasrPlugin());
        mChannel = channel;
        mContext = registrar.context();
        mActivity = registrar.activity();
        // Bound to the main looper so SDK callbacks, which arrive on other threads, can hand
        // channel calls back to the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("initSDK")) {
            // The appid argument is unboxed into an int field, so Dart must send it as an integer.
            appid = call.argument("appid");
            secretId = call.argument("secretId");
            String secretKey = call.argument("secretKey");
            // initSDK must run before the first start. The client built there captures appid,
            // secretId and this provider, and it is rebuilt only after onDestroy.
            credentialProvider = new CustomGredentiaProvider(secretKey);
            // These settings are static and global, so a second initSDK simply overwrites them.
            ClientConfiguration.setServerProtocolHttps(true);
            ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(2); //设置同时进行的识别请求任务总数目
            ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(10); //设置每个识别请求的分片同时并发的数目
            result.success(null);
        } else if(call.method.equals("start")) {
            start();
            result.success(null);
        } else if(call.method.equals("stop")) {
            stop();
            result.success(null);
        } else if(call.method.equals("cancel")) {
            cancel();
            result.success(null);
        } else if(call.method.equals("onDestroy")) {
            onDestroy();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    private void start() {
        // Clearing here starts a fresh transcript; text from the previous session is not carried
        // into the first message of this one.
        resMap.clear();
        final AudioRecognizeRequest audioRecognizeRequest = new AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(new AudioRecordDataSource())//设置pcm音频输入数据源
                .template(new AudioRecognizeTemplate(EngineModelType.EngineModelType16K, 0, 0))
                .build();

        final AudioRecognizeConfiguration audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                .enableAudioStartTimeout(true)//检测首帧音频开始超时
                .enableAudioEndTimeout(true)//检测尾帧音频结束超时
                .enableSilentDetect(true)//开启静音检测
                .minAudioFlowSilenceTime(1000)//判定静音的数据时长阈值（ms）
                .maxAudioFlowSilenceTime(10000)//语音识别单次请求最大允许的静音时长（ms）
                .maxAudioStartSilenceTime(10000)//语音识别开始前等待说话的时长（ms）
                .minVolumeCallbackTime(80)//onVoiceVolume音量回调的时间间隔
                .sensitive(2.0f)//静音检测的声音激励阀值
                .build();

        // The client is created once and reused by later starts until onDestroy releases it. On
        // failure, Dart receives SdkError and no recognition starts.
        if (aaiClient == null) {
            try {
                //实例化识别类，包含了所需的参数对象
                aaiClient = new AAIClient(mContext, appid, projectId, secretId, credentialProvider);
            } catch (final ClientException clientException) {
                // Dart is told about the failure asynchronously, while this method call still
                // replies success.
                invokeListener(CallBackEnum.SdkError, null);
                clientException.printStackTrace();
            }
        }
        if (aaiClient == null) {
            return;
        }

        // Recognition starts on a new thread, so start returns and the Dart call completes without
        // waiting for the SDK.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        //开始识别，并指定监听器
                        aaiClient.startAudioRecognize(audioRecognizeRequest, audioRecognizeResultlistener, audioRecognizeStateListener, audioRecognizeTimeoutListener, audioRecognizeConfiguration);
                    }
                }
        ).start();
    }

    private void stop() {
        if (null != aaiClient) {
            //停止识别请求
            aaiClient.stopAudioRecognize(currentRequestId);
        }
    }

    private void cancel() {
        if (null != aaiClient) {
            aaiClient.cancelAudioRecognize(currentRequestId);
        }
    }

    private void invokeListener(CallBackEnum cbe, Object params) {
        // Two entries fit within capacity 2 at load factor 1.0 without a resize.
        final Map<String, Object> resultParams = new HashMap<String, Object>(2, 1.0f);
        resultParams.put("type", cbe);
        // params is itself JSON-encoded and then wrapped again below, so the Dart side must decode
        // the outer message and then the params string.
        resultParams.put("params", params == null ? null : JSON.toJSONString(params));
        try {
            // The post hops to the main thread; invokeMethod runs there, not on the SDK thread
            // that raised the event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mChannel.invokeMethod(LISTENER_FUNC_NAME, JSON.toJSONString(resultParams));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识别结果监听器
     */
    final AudioRecognizeResultListener audioRecognizeResultlistener = new AudioRecognizeResultListener() {
        // Set once the first non-empty partial text of a segment is logged, and reset by
        // onSegmentSuccess so the next segment logs its first response again.
        boolean dontHaveResult = true;

        @Override
        public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest,
                                   AudioRecognizeResult audioRecognizeResult, int seq) {
            if (dontHaveResult && !TextUtils.isEmpty(audioRecognizeResult.getText())) {
                dontHaveResult = false;
                Date endDate = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                String voice_end_time = df.format(endDate);
                Log.i(PERFORMANCE_TAG, String.format("voice flow order = %d, receive first response in %s, result is = %s",
                        seq, voice_end_time, audioRecognizeResult.getText()));
            }

            Log.i(PERFORMANCE_TAG, "on slice success..");
            Log.d(PERFORMANCE_TAG, "seq :" + seq + "     voiceId: " + audioRecognizeResult.getVoiceId() +
                    "     Text:" + audioRecognizeResult.getText());
            // Partial results for one segment share a sequence number, so later slices overwrite
            // earlier ones. For example, seq 0 "hel" becomes "hello", then seq 1 "wor" is
            // appended, and the message reads "hellowor".
            resMap.put(String.valueOf(seq), audioRecognizeResult.getText());
            String msg = buildMessage(resMap);
            Map<String, Object> param = new HashMap<String, Object>(2, 1.0f);
            param.put("msg", msg);
            invokeListener(CallBackEnum.OnNewMessage, param);
        }

        @Override
        public void onSegmentSuccess(AudioRecognizeRequest audioRecognizeRequest,
                                     AudioRecognizeResult audioRecognizeResult, int seq) {
            dontHaveResult = true;
            // The final text for a segment replaces its last partial text under the same key, so
            // the full message contains each finished segment once.
            resMap.put(String.valueOf(seq), audioRecognizeResult.getText());
            String msg = buildMessage(resMap);
            Map<String, Object> param = new HashMap<String, Object>(2, 1.0f);
            param.put("msg", msg);
            invokeListener(CallBackEnum.OnNewMessage, param);
        }

        @Override
        public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, final String outputMessage) {
        }

        @Override
        public void onFailure(AudioRecognizeRequest audioRecognizeRequest, final ClientException clientException, final ServerException serverException) {
            // No error details reach Dart; both exceptions are dropped and only the SdkError type
            // is sent.
            invokeListener(CallBackEnum.SdkError, null);
        }
    };

    /**
     * 识别状态监听器
     */
    final AudioRecognizeStateListener audioRecognizeStateListener = new AudioRecognizeStateListener() {
        @Override
        public void onStartRecord(final AudioRecognizeRequest audioRecognizeRequest) {
            // This is the only place the id used by stop and cancel is updated.
            currentRequestId = audioRecognizeRequest.getRequestId();
            invokeListener(CallBackEnum.StartRecord, null);
        }

        @Override
        public void onVoiceFlowStart(final AudioRecognizeRequest audioRecognizeRequest, final int seq) {
            Date endDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            String voice_end_time = df.format(endDate);
            Log.i(PERFORMANCE_TAG, String.format("voice flow order = %d, start in %s", seq, voice_end_time));
        }

        @Override
        public void onVoiceVolume(final AudioRecognizeRequest audioRecognizeRequest, final int volume) {
        }

        @Override
        public void onVoiceFlowStartRecognize(final AudioRecognizeRequest audioRecognizeRequest, final int seq) {
        }

        @Override
        public void onVoiceFlowFinishRecognize(final AudioRecognizeRequest audioRecognizeRequest, final int seq) {
            Date endDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            String voice_end_time = df.format(endDate);
            Log.i(PERFORMANCE_TAG, String.format("voice flow order = %d, recognize finish in %s", seq, voice_end_time));
        }

        @Override
        public void onVoiceFlowFinish(final AudioRecognizeRequest audioRecognizeRequest, final int seq) {
            Date endDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            String voice_finish_time = df.format(endDate);
            Log.i(PERFORMANCE_TAG, String.format("voice flow order = %d, stop in %s", seq, voice_finish_time));
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest audioRecognizeRequest) {
            invokeListener(CallBackEnum.StopRecord, null);
        }
    };

    /**
     * 语音流超时监听器
     */
    final AudioRecognizeTimeoutListener audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
        }
    };

    /**
     * Releasing and nulling the client makes the next start build a new one, which picks up any
     * appid, secretId and provider set since.
     */
    protected void onDestroy() {
        if (aaiClient != null)
            aaiClient.release();
        aaiClient = null;
    }

    private String buildMessage(Map<String, String> resMap) {
        // Values are joined in insertion order with no separator; an empty map gives an empty
        // string.
        StringBuffer sb = new StringBuffer();
        // Iterating a synchronized map still needs a lock on the map itself, because SDK threads
        // may put entries during the loop.
        synchronized (resMap) {
            for (Map.Entry<String, String> entry : resMap.entrySet()) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
