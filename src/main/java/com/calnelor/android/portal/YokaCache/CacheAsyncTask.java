package com.calnelor.android.portal.YokaCache;

import android.os.AsyncTask;

/**
 * 缓存读写任务的基类：doInBackground 在后台线程读写缓存文件，onPostExecute 在主线程交回结果。
 */
public abstract class CacheAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
