/*
 * Plain mutable holder filled by whoever runs a request. Nothing here ties the flag, code and
 * message together, so readers should check isSucceeded before trusting the rest.
 */
package com.calnelor.android.portal.model.base;

/**
 * 请求结果：是否成功、状态码、提示信息（String 或 JSONObject）以及附带的结果字符串。
 * 新建的结果默认为成功，由网络层或解析过程在出错时调用 fail()。
 */
public class YKResult {

    private boolean mSucceeded = true;

    private int mCode = 0;

    /**
     * Typed as Object, so callers must check its runtime type before use.
     */
    private Object mMessage;

    private String mResult;

    public boolean isSucceeded() {
        return mSucceeded;
    }

    public void succeed() {
        mSucceeded = true;
    }

    public void fail() {
        mSucceeded = false;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public Object getMessage() {
        return mMessage;
    }

    public void setMessage(Object message) {
        mMessage = message;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }
}
