// Stand-in for Tencent's real-time ASR SDK (not served; it needs Tencent's cloud and a microphone).
// One request runs at a time on the caller's thread: each utterance the microphone hears comes back as partial
// texts growing word by word, then as the whole segment. A released client fails every later request.
package com.tencent.aai;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recognition never reaches Tencent's cloud here. The signature is only checked for being
 * non-empty, and the timeout listener and the configuration are never used. The real SDK sends the
 * signed request for its server to check and reports silence timeouts and volume to the listeners.
 */
public class AAIClient {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final int RUNNING = 0, STOPPED = 1, CANCELLED = 2;
    private final int appid, projectId;
    private final String secretId;
    private final AbsCredentialProvider provider;
    private volatile int runningId = -1, end;
    private volatile boolean released;

    public AAIClient(Context context, int appid, int projectId, String secretId, AbsCredentialProvider provider) throws ClientException {
        if (TextUtils.isEmpty(secretId) || provider == null) throw new ClientException("secretId and credential provider are required");
        this.appid = appid;
        this.projectId = projectId;
        this.secretId = secretId;
        this.provider = provider;
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener results,
                                    AudioRecognizeStateListener states, AudioRecognizeTimeoutListener timeouts,
                                    AudioRecognizeConfiguration configuration) {
        String source = "appid=" + appid + "&projectid=" + projectId + "&secretid=" + secretId
                + "&engine_model_type=" + request.template.engineModelType.value + "&timestamp=" + System.currentTimeMillis() / 1000;
        if (released || TextUtils.isEmpty(provider.getAudioRecognizeSign(source))) {
            results.onFailure(request, new ClientException(released ? "client released" : "request signature is empty"), null);
            return;
        }
        request.requestId = ids.incrementAndGet();
        end = RUNNING;
        runningId = request.requestId;
        request.source.start();
        states.onStartRecord(request);
        StringBuilder all = new StringBuilder();
        try {
            for (int seq = 0; end == RUNNING; ) {
                String heard = request.source.read(10);
                // Silence just loops on 10 ms reads until stop or cancel, and no first- or
                // next-voice timeout ever fires here.
                if (heard == null || heard.isBlank()) continue;
                String voiceId = UUID.randomUUID().toString();
                states.onVoiceFlowStart(request, seq);
                StringBuilder text = new StringBuilder();
                for (String word : heard.trim().split("\\s+")) {
                    text.append(text.length() == 0 ? "" : " ").append(word);
                    results.onSliceSuccess(request, new AudioRecognizeResult(text.toString(), voiceId), seq);
                }
                results.onSegmentSuccess(request, new AudioRecognizeResult(text.toString(), voiceId), seq);
                states.onVoiceFlowFinish(request, seq++);
                all.append(text);
            }
        } catch (InterruptedException e) {
            end = CANCELLED;
        }
        request.source.stop();
        runningId = -1;
        states.onStopRecord(request);
        if (end == STOPPED) results.onSuccess(request, all.toString());
    }

    public void stopAudioRecognize(int requestId) {
        if (requestId == runningId) end = STOPPED;
    }

    public void cancelAudioRecognize(int requestId) {
        if (requestId == runningId) end = CANCELLED;
    }

    public void release() {
        released = true;
        end = CANCELLED;
    }
}
