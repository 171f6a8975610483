package com.calnelor.android.portal.model.base;

/**
 * 抽象类，执行model的task
 */
public abstract class YKTask {

    /**
     * 取消Task的方法
     */
    abstract public void cancelTask();

}
