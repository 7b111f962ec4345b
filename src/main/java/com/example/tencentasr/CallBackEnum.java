/*
 * Names the event kinds sent to Dart in each listener message.
 */
package com.example.tencentasr;

public enum CallBackEnum {
    SdkError,
    OnNewMessage,
    StartRecord,
    StopRecord,
    StartTimeOut,
    EndTimeOut
}
