/*
 * Serializable base for model data: subclasses load their entity from a JSON string in parseJson
 * and return it as JSON from getJson.
 */
package com.calnelor.android.portal.model.base;

import java.io.Serializable;

/**
 * 抽象类，储存model的data
 */
public abstract class YKData implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 把json格式的字符串转换成实体并保存在data中
     * @param json
     */
    abstract public void parseJson(String json);

    /**
     * 得到data中的实体所对应json格式的字符串
     * @return
     */
    abstract public String getJson();

}
