package com.mnt;

/**
 * Stand-in for the BatMobi ad SDK's load error: a code and a message.
 */
public class AdError {
    private final int mErrorCode;
    private final String mMsg;

    AdError(int errorCode, String msg) {
        mErrorCode = errorCode;
        mMsg = msg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
