/*
 * Queues tracking URLs with timestamps, stores them through a content provider and uploads them in
 * batches. addTrack hands each record to the TrackTask worker's in-memory queue, and the worker
 * writes records to the database one at a time, URL-encoded. When the stored row count reaches
 * MAX_TRACK_NUM, postTrackData reads every row, builds a JSON body with device details and posts
 * it asynchronously. The request callback then clears the table on success, or counts a failure,
 * and wakes the worker again. init must run before getInstance returns anything, and destroy stops
 * the worker.
 */
package com.calnelor.android.portal.track.manager;

import com.calnelor.android.portal.constant.Url;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.track.YokaTrackProvider;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点统计对象
 *
 */
public class TrackManager {

    private static final String TAG = "TrackManager";
    private static final boolean is_Debug = false;

    /**
     * Upload threshold, checked after each insert: the tenth stored row starts a post.
     */
    private static final int MAX_TRACK_NUM = 10;

    /**
     * Set by init and cleared by destroy, so getInstance returns null before init and after
     * destroy.
     */
    private static TrackManager mTrackManager;// 自身引用，用于单例

    /**
     * Guards adding to and removing from the worker's queue (addTrack and TrackTask.run).
     */
    private Object lock = new Object();

    private TrackTask mTask;
    private Context mContext;

    private TrackManager(Context context) {
        // Must be set before the TrackTask is built, because the task copies mContext into its own
        // field on construction.
        mContext = context;
        mTask = new TrackTask();
        mTask.start();
    }

    /**
     * 初始化单例对象
     *
     * @param context
     */
    public static void init(final Context context) {
        // Only the first call creates the instance; later calls with another context are ignored.
        if(null == mTrackManager) {
            mTrackManager = new TrackManager(context);
        }
    }

    /**
     * 摧毁单例对象
     */
    public static void destroy() {
        if(null == mTrackManager) {
            return;
        }

        // Requests exit; the worker still writes queued records to the database before it ends,
        // but starts no new upload.
        mTrackManager.onDestroy();
        mTrackManager = null;
    }

    private void onDestroy() {
        mTask.exit();
        mTask = null;
        mContext = null;
    }

    /**
     * 获取单例对象
     *
     * @return
     */
    public static TrackManager getInstance() {
        return mTrackManager;
    }

    /**
     * 统计数据主要是url 以及 time
     * @param url
     */
    public void addTrack(String url) {
        // Empty URLs are dropped, and so are calls after onDestroy has cleared mTask.
        if(null == mTask || TextUtils.isEmpty(url)) {
            return;
        }

        /**
         * 统计对象只进行存数据库操作
         * Task线程网络请求完成之后删除存库数据
         */
        synchronized (lock) {
            Log.d(TAG, "addTrack, url = " + url);
            // The timestamp is taken when the track is added, not when the worker stores it.
            TrackModel model = new TrackModel(url, System.currentTimeMillis());
            mTask.addData(model);
        }
    }

    /**
     * 将记录插入到数据库等待上传
     * @param context
     * @param url
     * @param time
     */
    private void insertTrack(Context context, String url, long time) {
        // Stored encoded and decoded again in queryTrack, so "a b" is stored as "a+b" and read
        // back as "a b".
        url = getEncodeUrl(url);
        ContentValues cv = new ContentValues();
        cv.put("_url", url);
        cv.put("_time", time);
        context.getContentResolver().insert(YokaTrackProvider.TrackColumns.CONTENT_URI, cv);

    }

    /**
     * 查询所有数据
     * @param context
     * @return
     */
    public ArrayList<TrackModel> queryTrack(Context context) {
        Cursor cursor = context.getContentResolver().query(
                YokaTrackProvider.TrackColumns.CONTENT_URI, null, null, null, null);

        if(null == cursor) {
            return null;
        }

        // An empty table gives null rather than an empty list.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        int totalnum = cursor.getCount();

        if (totalnum == 0) {
            cursor.close();
            return null;
        }
        ArrayList<TrackModel> result = new ArrayList<TrackModel>(totalnum);
        for (int i = 0; i < totalnum; i++) {
            String url = cursor.getString(cursor
                    .getColumnIndex("_url"));
            long time = cursor.getLong(cursor
                    .getColumnIndex("_time"));
            url = getDecodeUrl(url);
            TrackModel temp = new TrackModel(url, time);
            result.add(temp);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    private int getDBTrackCount(Context context) {
        // Stays -1 for an empty table as well as a null cursor; callers only test > 0 and <
        // MAX_TRACK_NUM, so both cases count as nothing stored.
        int count = -1;
        Cursor cursor = context.getContentResolver().query(
                YokaTrackProvider.TrackColumns.CONTENT_URI, null, null, null, null);
        if(null == cursor) {
            return count;
        }

        if (cursor.moveToFirst()) {
            count = cursor.getCount();
        }

        cursor.close();
        return count;
    }

    /**
     * 清空所有数据
     * @param context
     */
    private void clearAllTrack(Context context) {
        try {
            // Deletes every row, including any inserted while the request was in flight;
            // exceptions are swallowed, so the rows remain and are sent again with the next batch.
            context.getContentResolver().delete(
                    YokaTrackProvider.TrackColumns.CONTENT_URI, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * If the charset is rejected, the input is returned unchanged.
     */
    private String getEncodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    private String getDecodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Builds {"system": {...}, "postdata": {"tracks": [{"url", "time"}, ...]}} from all stored
     * rows, including leftovers from earlier runs, and posts it without blocking; the callback
     * drives TrackTask's state.
     */
    private void postTrackData(Context context) {
        Log.d(TAG, "postTrackData");
        ArrayList<TrackModel> tracks = queryTrack(context);

        JSONObject postData = new JSONObject();
        try {
            postData.put("system", addDefaultParamsDefault());

            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            for(TrackModel model : tracks) {
                JSONObject track = new JSONObject();
                track.put("url", model.url);
                track.put("time", model.time);
                array.put(track);
            }
            data.put("tracks", array);
            postData.put("postdata", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Url.to("http://v3api.stats.example/client/");
        String content = postData.toString();
        Log.d(TAG, "postTrackData, content = " + content);

        // Gives the shared network manager a context before each request.
        YKStatisticManager.getInstance().init(mContext);
        YKStatisticManager.YKStatisticCallback callback = new YKStatisticManager.YKStatisticCallback() {
            @Override
            public void doCallBack(byte[] data,HashMap<String, String> header, YKResult error) {
                // Success clears the table and resets the failure count; failure keeps the rows
                // for the next attempt.
                if (error.isSucceeded()) {
                    if (null != mTask) {
                        mTask.netCallBackOk();
                    }
                } else {
                    if (null != mTask) {
                        mTask.netCallBackError();
                    }
                }
            }

            // Does nothing; only doCallBack reports back to the task.
            @Override
            public void doCallback(YKResult error) {

            }
        };

        YKStatisticManager.getInstance().requestRecommendation(url, content, callback);
    }

    /**
     * uid is sent only when a user is logged in; screen sizes are sent as strings.
     */
    private JSONObject addDefaultParamsDefault() {
        JSONObject systemparam = new JSONObject();
        String client_id = YKDeviceInfoUtil.getClientID(mContext);
        String mobile_version = YKDeviceInfoUtil.getAppVersion(mContext);
        String android_version = YKDeviceInfoUtil.getOSVersion();
        int screenheight = YKDeviceInfoUtil.getScreenHeight(mContext);
        int screenwidth = YKDeviceInfoUtil.getScreenWidth(mContext);
        String mobile_model = YKDeviceInfoUtil.getDeviceModel();
        String user_agent = YKDeviceInfoUtil.getUserAgent(mContext);

        try {
            if (YKUserInfoUtil.isLogin(mContext)){
                systemparam.put("uid", YKUserInfoUtil.getUserInfo(mContext).getUid());
            }

            systemparam.put("clientid", client_id);
            systemparam.put("app_version", mobile_version);
            systemparam.put("os_version", android_version);
            systemparam.put("os", "android");
            systemparam.put("screenheight", "" + screenheight);
            systemparam.put("screenwidth", "" + screenwidth);
            systemparam.put("device_model", mobile_model);
            systemparam.put("user-agent", user_agent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return systemparam;
    }

    private class TrackTask extends Thread {
        /**
         * Records waiting to be written: filled by addData and drained by run, both under the
         * outer lock.
         */
        private ArrayList<TrackModel> mData = new ArrayList<TrackModel>();
        /**
         * Failed uploads since the last success; once it exceeds 3 the worker only stores records
         * and never posts, and since only a successful post resets it, this lasts for the thread's
         * life.
         */
        private int mErrorCount;
        private boolean isExit = false;
        /**
         * False while an upload is outstanding; the loop then waits instead of writing records
         * until a callback sets it back.
         */
        private boolean isReady = true;
        /**
         * Holds its own copy of the context, so it stays usable after onDestroy clears the outer
         * mContext.
         */
        private final Context mTaskContext = mContext;

        /**
         * 统计对象直接调用addTrack函数
         * 进行存数据库操作
         * 所有存数据库成功之后会调用postTrackData
         * 进行网络提交
         * 回调所有数据全部成功才删除数据库数据
         * @param model
         */
        public void addData(TrackModel model) {
            mData.add(model);
            // While a post is outstanding, no wake-up is sent; the callback's notify later picks
            // up the queued records.
            if (isReady) {
                notifyData();
            }
        }

        public void exit() {
            // The flag is set before waking, so the woken loop sees exit and stops waiting on an
            // upload.
            isExit = true;
            notifyData();
        }

        private void notifyData() {
            synchronized (mData) {
                mData.notify();
            }
        }

        public void netCallBackOk() {
            clearAllTrack(mTaskContext);
            mErrorCount = 0;
            isReady = true;
            notifyData();
        }

        public void netCallBackError() {
            isReady = true;
            mErrorCount++;
            notifyData();
        }

        @Override
        public void run() {
            // Rows left from an earlier run are posted at startup, whatever their number.
            if (getDBTrackCount(mTaskContext) > 0) {
                isReady = false;
                postTrackData(mTaskContext);
            }

            // Keeps running until exit is requested and the queue is empty, so records queued
            // before exit are still stored.
            while (!mData.isEmpty() || !isExit) {
                // Waits when nothing is queued, or while an upload is outstanding and exit was not
                // requested.
                if (mData.isEmpty() || (!isReady && !isExit)) {
                    synchronized (mData) {
                        try {
                            // checked again under the lock that addData notifies with, so a track
                            // added since the check above is not left waiting for the next one
                            if (mData.isEmpty() || (!isReady && !isExit)) {
                                mData.wait();
                            }
                        } catch (InterruptedException e) {

                        }
                    }
                }

                // Wake-ups from callbacks or exit can arrive with an empty queue; these just loop
                // back.
                if (mData.isEmpty()) {
                    continue;
                }

                TrackModel model;
                synchronized (lock) {
                    model = mData.remove(0);
                }

                insertTrack(mTaskContext, model.url, model.time);

                // After exit, or after more than three failures, records are stored but not
                // uploaded.
                if (isExit || mErrorCount > 3) {
                    continue;
                }

                if (getDBTrackCount(mTaskContext) < MAX_TRACK_NUM) {
                    continue;
                }

                // Cleared before posting so the next pass waits for the callback rather than
                // starting a second upload.
                isReady = false;
                postTrackData(mTaskContext);
            }
        }
    }
}
