/*
 * Signs requests for the speech SDK. The SDK passes the text to sign to getAudioRecognizeSign,
 * which returns its HMAC-SHA1 under the stored secret key, Base64-encoded on a single line.
 */
package com.example.tencentasr;

import android.util.Base64;

import com.tencent.aai.auth.AbsCredentialProvider;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CustomGredentiaProvider implements AbsCredentialProvider {
    /**
     * Used as the HMAC key for every signature this provider produces.
     */
    private final String secretKey;

    public CustomGredentiaProvider(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String getAudioRecognizeSign(String signSource) {
        return getSign(signSource, secretKey);
    }

    /**
     * 根据SecretKey用HmacSHA1生成签名信息(Base64编码)，失败时返回空字符串
     */
    private String getSign(String signStr, String secretKey) {
        String signature = "";
        try {
            byte[] signBytes;
            // Both key and message are encoded as UTF-8 so the signature matches one computed over
            // the same bytes elsewhere.
            byte[] bytesKey = secretKey.getBytes("utf-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytesKey, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            signBytes = mac.doFinal(signStr.getBytes("utf-8"));
            if (signBytes == null) {
                return signature;
            }
            // Base64.DEFAULT adds line breaks and a trailing newline. For example, a 20-byte SHA1
            // MAC becomes 28 characters plus "\n", and the newline is stripped here.
            signature = Base64.encodeToString(signBytes, Base64.DEFAULT).replaceAll("\n", "");
            return signature;
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Every caught failure ends here with the empty string; the encoding failure is not even
        // printed.
        return signature;
    }
}
