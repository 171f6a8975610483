/*
 * A single-method callback that receives an untyped Object, so the receiver must cast the payload.
 */
package com.xxx.util;

/**
 * 广告资源（图片、页面包、视频）载入完成时的回调。
 */
public interface AdLifecycleListener {

    void onDataLoaded(Object data);
}
