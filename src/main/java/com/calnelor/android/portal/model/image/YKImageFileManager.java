/*
 * Loads images by URL in two steps: first from a disk cache keyed by the URL's MD5, then by
 * download. init creates the singleton, which opens the cache and a pool of five threads with a
 * ten-slot queue; getInstance returns null until init has run. requestImage queues a LoadFileTask
 * that reads the cached bytes and type on a pool thread and builds the media object. The task then
 * posts itself to mHandler, which on the main thread either delivers the object or falls back to
 * downloadImage. A successful download is given straight to the caller and also queued as a
 * SaveFileTask that writes the bytes and content type into the cache.
 */
package com.calnelor.android.portal.model.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.AsyncHttpMethod;
import com.calnelor.android.portal.utils.FileSizeUtil;
import com.calnelor.android.portal.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class YKImageFileManager {
    private static final String TAG = "YKImageFileManager";
    private static final int CONTENT_INDEX_BINARY = 0;//缓存的Binary文件的引索
    private static final int CONTENT_INDEX_TYPE = 1; //缓存的Type文件的引索
    /**
     * Values per cache entry, one for each of the two indices above.
     */
    private static final int MAX_COUNT = 2;
    private static final long MAX_SIZE = 16777216;// 16MB
    private Context mContext;
    private DiskLruCache mCache = null;

    private BlockingQueue<Runnable> workQueue;   //定义线程栈
    private ThreadPoolExecutor mThreadPool;
    /**
     * Guards singleton creation in init.
     */
    public static Object lock = new Object();
    public static YKImageFileManager singleton = null;
    private YKImageFileManager(Context context)
    {
        mContext = context;
        File filedir = new File(context.getCacheDir()+ File.separator + "fushimeirong");
        try {
            mCache = DiskLruCache.open(filedir,8, MAX_COUNT, MAX_SIZE);
        }catch (IOException e)
        {
            // If opening fails, mCache stays null. clearCache then returns false, cacheSize
            // reports 0MB, loads find nothing and saves fail inside their own try blocks.
            e.printStackTrace();
        }
        //线程池参数
        int corePoolSize = 5;    //核心线程池数量，表示能够同时执行的任务数量，常驻
        int maximumPoolSize = 5;   //最大线程池数量，表示当缓冲队列满的时候就会判断是否小于线程池的最大数来配置新的线程。
        long keepAliveTime = (long) 300;    //存活时间，当线程池数量超过核心数量，所以当有的线程空闲下来并且超过这个值就会被清楚，知道剩下核心数量的线程池
        //任务队列
        workQueue = new ArrayBlockingQueue<Runnable>(10);  //ArrayBlockingQeque是一个有界阻塞的队列，底层是由数组实现的阻塞队列，当ArrayBlockingQueue被创建时，能存储的元素数量就已经被定义了，只能存储固定数据源的元素。
        //创建线程工厂
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger integer = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r,"myThreadPool thread:"+integer.getAndIncrement());
            }
        };
        // Core and maximum sizes are equal, so the pool never grows past five threads and the
        // keep-alive time does not apply. At most 5 running and 10 waiting tasks fit; the 16th
        // submission throws RejectedExecutionException.
        mThreadPool = new ThreadPoolExecutor(corePoolSize,maximumPoolSize,keepAliveTime, TimeUnit.SECONDS,workQueue,factory);
    }

    /**
     * Only the first call creates the manager and fixes its context; later calls do nothing.
     */
    public static void init(Context context)
    {
        synchronized (lock)
        {
            if (singleton==null) singleton = new YKImageFileManager(context);
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static YKImageFileManager getInstance(){
        return singleton;
    }

    public  boolean clearCache()
    {
        // Glide clears its disk cache only off the main thread, so that step runs on a thread of
        // its own.
        new Thread()
        {
            @Override
            public void run()
            {
                Glide.get(mContext).clearDiskCache();
            }
        }.start();

        // Glide clears memory only on the main thread, so clearCache itself has to be called
        // there.
        Glide.get(mContext).clearMemory();

        if(mCache!=null)
        {
            try {
                File dir = mCache.getDirectory();
                // Empties the cache directory, then reopens it so later loads and saves work on a
                // fresh cache. true is returned only after the reopen succeeds.
                DiskLruCache.deleteContents(dir);
                mCache = DiskLruCache.open(dir, 8, MAX_COUNT, MAX_SIZE);
                return true;
            }catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    public  String cacheSize()
    {
        if (mCache!=null)
        {
            // 3: 以MB为单位
            return FileSizeUtil.getFileOrFilesSize(mCache.getDirectory().getAbsolutePath(), 3)+"MB";
        }
        return "0MB";
    }

    public YKImageTask requestImage(final String url,final boolean isHeader, final ImageFileCallback callback)
    {
        // A null URL is answered at once on the calling thread, and no task is returned.
        if (url==null) {
            callback.onFileLoaded(null, null);
            return null;
        }
        final YKImageTask task = new YKImageTask();
        try {
            mThreadPool.submit(new LoadFileTask(url, mCache,new LoadImageCallback(){
                @Override
                public void onImageLoaded(YKMultiMediaObject object,String type)
                {
                    // Runs on the main thread through mHandler, so a cache miss starts the
                    // download from there.
                    if (object!=null) {
                        callback.onFileLoaded(object, type);
                    } else {
                        // 缓存中没有，从服务器下载
                        downloadImage(url,isHeader, callback);
                    }
                }
            },isHeader));
        }catch (RejectedExecutionException e)
        {
            // When the pool and queue are full, the load is reported as failed on the calling
            // thread.
            e.printStackTrace();
            callback.onFileLoaded(null,null);
        }

        return task;
    }

    private void downloadImage(final String url,final boolean isHeader, final ImageFileCallback callback) {
        // TextUtils.isEmpty also covers null, so null and empty URLs both report failure.
        if (!TextUtils.isEmpty(url)) {
            AsyncHttpMethod.getInstance(mContext).requestByGet(url, null, new com.calnelor.android.portal.model.http.Callback() {
                @Override
                public void doCallBack(byte[] data, HashMap<String, String> headers, YKResult info) {
                    YKMultiMediaObject mmobject;
                    String type = "";
                    if (info.isSucceeded()) {
                        if (headers != null) {
                            // HashMap keys are case-sensitive and names are kept as the server
                            // sent them, so both spellings are tried.
                            type = headers.get("content-type");
                            if (type == null) {
                                type = headers.get("Content-Type");
                            }
                        }
                        if (type == null) {
                            type = "image/png"; // 避免服务器没有返回Content-Type报错，默认做成png类型
                        }
                        try {
                            // The save has no follow-up, and SaveFileTask never uses its callback.
                            LoadImageCallback mmCb = null;
                            mThreadPool.submit(new SaveFileTask(url, type, data, mCache, mmCb));//拿到数据后开启多线程将数据保存在本地
                        }catch (RejectedExecutionException e)
                        {
                            e.printStackTrace();
                        }
                        // The object is built from the downloaded bytes right away, without
                        // waiting for the save to finish.
                        mmobject = YKMultiMediaFactory.create(mContext, type, data,isHeader);
                    } else {
                        mmobject = null;
                        type = "";
                    }
                    callback.onFileLoaded(mmobject, type);
                }
            });
        } else {
            callback.onFileLoaded(null, null);
        }
    }
    /**
     * True only when the current thread is the one that owns the main Looper.
     */
    public static boolean isUiThread() {
        if (Thread.currentThread().equals(
                Looper.getMainLooper().getThread())) {
            return true;
        }
        return false;
    }

    /**
     * Stores one download in the cache under the MD5 of its URL: the bytes go in value 0 and the
     * content type, as UTF-8, in value 1.
     */
    class SaveFileTask implements Runnable
    {
        private String mURL;
        private String mType;
        private byte[] mData;
        private DiskLruCache cache;
        LoadImageCallback mCallback;
        public SaveFileTask(String url,String type, byte[] data,DiskLruCache Cache,LoadImageCallback cb){
            mCallback = cb;
            mURL = url;
            cache = Cache;
            mType = type;
            mData = data;
        }

        @Override
        public void run() {
            DiskLruCache.Editor editor = null;
            OutputStream stream = null;
            OutputStream typeStream = null;
            try{
                editor = cache.edit(MD5.getMD5(mURL));
                stream = editor.newOutputStream(CONTENT_INDEX_BINARY);
                stream.write(mData);
                typeStream = editor.newOutputStream(CONTENT_INDEX_TYPE);
                typeStream.write(mType.getBytes("utf-8"));
                // Commits only after both values are written, and flushes so the cache journal
                // records the new entry.
                editor.commit();
                cache.flush();
            }catch(Exception e){
                e.printStackTrace();
                try {
                    // On any failure after an editor was obtained, the edit is aborted so no
                    // half-written entry stays behind.
                    if (editor != null) editor.abort();
                }catch (Exception e1){}
            }finally {
                // Either stream may still be null here; the exception that throws is swallowed.
                try {
                    stream.close();
                }catch (Exception e){}
                try {
                    typeStream.close();
                }catch (Exception e){}
            }
        }
    }
    /**
     * Reads the stream to its end in 1024-byte chunks and returns all the bytes, or null if any
     * read fails.
     */
    private byte[] readFromString(InputStream is)
    {
        byte[] dataFromServer = null;
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            dataFromServer = baos.toByteArray();
        }catch (Exception e) {
            return null;
        }finally {
            try {
                baos.close();
            }catch (Exception e){}
        }

        return dataFromServer;
    }
    class LoadFileTask implements Runnable {
        private String mURL;
        private DiskLruCache cache;
        LoadImageCallback mCallback;
        private YKMultiMediaObject object;
        private String mType;
        private boolean mIsHeader;
        public LoadFileTask(String url,DiskLruCache Cache,LoadImageCallback cb,boolean isHeader){
            mCallback = cb;
            mURL = url;
            cache = Cache;
            mIsHeader = isHeader;
        }

        @Override
        public void run() {
            String type="";//返回的类型（字符串）
            InputStream is = null;
            InputStream tIS = null; //用于保存返回的类型的流
            byte[] dataFromServer = null;//缓存中读出的数据
            try {
                // Uses the same MD5 key as SaveFileTask, so a saved download is found on the next
                // request for that URL.
                DiskLruCache.Snapshot snapShot = cache.get(MD5.getMD5(mURL));
                // On a cache miss, data stays null and type stays empty, and the object is still
                // built and posted.
                if (snapShot != null) {
                    is = snapShot.getInputStream(CONTENT_INDEX_BINARY);
                    dataFromServer = readFromString(is);//将字节流转换为byte数组
                    tIS = snapShot.getInputStream(CONTENT_INDEX_TYPE);//类型文件的输入流
                    byte[] typeBytes = readFromString(tIS);//转换为数组
                    // If the type read returned null, this throws and is swallowed: the bytes are
                    // kept and the type stays empty.
                    type = new String(typeBytes, "utf-8");//转换为string
                }
            } catch (Exception e) {
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
                try {
                    tIS.close();
                } catch (Exception e) {
                }
            }

            // Runs on a pool thread; the result is stored in this task's fields and the task
            // itself is sent to the main thread.
            object = YKMultiMediaFactory.create(mContext, type, dataFromServer,mIsHeader);
            mType = type;
            Message message = Message.obtain();
            message.obj = this;
            mHandler.sendMessage(message);
        }
    }
    /**
     * Bound to the main Looper, so onImageLoaded and any fallback download always start on the
     * main thread, whichever pool thread finished.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LoadFileTask task = (LoadFileTask)msg.obj;
            task.mCallback.onImageLoaded(task.object, task.mType);
        }
    };
    /**
     * Receives the cache lookup result; a null object means the image was not usable from the
     * cache.
     */
    interface LoadImageCallback{
         void onImageLoaded(YKMultiMediaObject object,String type);
    };
}
