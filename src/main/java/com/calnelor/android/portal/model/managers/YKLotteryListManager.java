/*
 * Loads one page of a user's lottery prizes, filtered by prize status. The page size is fixed at
 * 10, and the page index is kept between calls: addIndex advances it and resetIndex returns it to
 * 1. Parsed prizes go as a list to a callback given with each call, without the request result.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKLottery;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户摇奖奖品查询
 * 
 */
public class YKLotteryListManager extends YKManager {
    
    /**
     * Both values go into the request map as Integer objects.
     */
    private int pagesize = 10;
    private int pageindex = 1;

    public YKLotteryListManager(Context context) {
        super(context);
    }

    /**
     * 抽奖列表
     * @param aUserId 用户ID
     * @param aPrizeStatus 奖品兑换状态
     * @param aTimesString 时间字符串
     * @param callback
     * @return
     */
    public HttpTask requestLotteryList(String aUserId, String aPrizeStatus, String aTimesString, final YkLotteryListCallback callback) {
        Map<String, Object> lParams = new HashMap<String, Object>();
        lParams.put("userid",aUserId);
        lParams.put("prizeStatus",aPrizeStatus);
        lParams.put("pageindex",pageindex);
        lParams.put("pagesize",pagesize);
        lParams.put("timestring",aTimesString);
        return super.doPost("241", lParams, new YKCallback() {
            @Override
            public void doCallback(JSONObject aJsonObject, YKResult result) {
                // The result status is not checked; whatever Contents.list holds is parsed. A JSON
                // error leaves the list with the prizes parsed so far, possibly none.
                List<YKLottery> lLotteries = new ArrayList<YKLottery>();
                    try {
                        JSONArray lContentsArray = aJsonObject.getJSONObject("Contents").getJSONArray("list");
                        for (int i = 0; i < lContentsArray.length(); i++) {
                            YKLottery lLottery = JSON.parseObject(lContentsArray.getJSONObject(i).toString(), YKLottery.class);
                            lLotteries.add(lLottery);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                if (callback != null) {
                    // Because only the list is passed, an empty list can mean either no prizes or
                    // a failed request.
                    callback.doLotteryListCallback(lLotteries);
                }
            }
        });
    }

    /**
     * Call before requestLotteryList to fetch the next page, e.g. index 1 becomes 2.
     */
    public void addIndex() {
        pageindex ++;
    }
    
    public void resetIndex() {
        pageindex = 1;
    }
    
    /**
     * True after construction and after resetIndex.
     */
    public boolean isFirstPage() {
        return (pageindex == 1);
    }
    
    public static interface YkLotteryListCallback {
        public void doLotteryListCallback(List<YKLottery> aLotteries);
    }
}
