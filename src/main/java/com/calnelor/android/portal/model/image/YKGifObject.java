/*
 * Decodes GIF bytes with GifDecoder into a list of frame bitmaps and their delays, and exposes
 * them by index for playback. setData has to run before getFrame or getDelay can return a frame;
 * if decoding throws, the object stays with zero frames. Only the first twelve frames are kept,
 * and the frame count is cut down to match. size estimates memory from the kept frames, and
 * recycle frees their bitmaps.
 */
package com.calnelor.android.portal.model.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.calnelor.android.portal.custom.gifview.GifDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

public class YKGifObject extends YKMultiMediaObject {
    public static final int MIN_DELAY = 100;
    public static final int MIN_DELAY_ENFORCE_THRESHOLD = 20;
    private Vector<Bitmap> mBitmaps;
    private Vector<Integer> mDelays;
    private int mFrameCount;
    private int mLoopCount;
    private byte[] data;

    public int getmLoopCount() {
        return mLoopCount;
    }

    public YKGifObject() {
        mType=MultiMediaType.GIF;
        mBitmaps = new Vector<Bitmap> ();
        mDelays = new Vector<Integer> ();
    }

    @Override
    public int size() {
        int all = 0;
        if (mBitmaps!=null) {
            for (int i = 0; i<mBitmaps.size(); i++) {
                Bitmap b = mBitmaps.elementAt(i);
                // Counts four bytes per pixel, so a 100x50 frame adds 20000 to the total.
                all+=b.getWidth()*b.getHeight()*4;
            }
        }
        return all;
    }

    public Vector<Bitmap> getBitmaps() {
        return mBitmaps;
    }

    public void setBitmap(Vector<Bitmap> bitmaps) {
        mBitmaps = bitmaps;
    }

    @Override
    public void recycle(){
        if(mBitmaps!=null){
            for(int i=0;i<mBitmaps.size();i++){
                Bitmap b = mBitmaps.elementAt(i);
                if(!b.isRecycled()){
                    b.recycle();
                }
            }
        }
    }

    /**
     * Returns the raw bytes last passed to setData, even if decoding them failed.
     */
    public byte[] getDate(){
        return data;
    }

    @Override
    public void setData(Context context,byte[] data) {
        this.data = data;
        GifDecoder gifDecoder = new GifDecoder();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        gifDecoder.read(byteArrayInputStream);
        boolean err= false;
        try {
            gifDecoder.complete();
        }catch (Throwable e){
            err = true;
        }
        if(err){
            return;
        }
        // The break comes after frame i is added once i exceeds 10, so frames 0 to 11 are kept: a
        // 30-frame GIF keeps 12.
        for (int i=0;i<gifDecoder.getFrameCount();i++){
            mBitmaps.add(gifDecoder.getFrame(i));
            mDelays.add(gifDecoder.getDelay(i));
            if(i>10){
                break;
            }
        }
        mFrameCount = gifDecoder.getFrameCount();
        // Cuts the count down to the frames actually kept (30 becomes 12 in the example above), so
        // getFrame and getDelay never index past the vectors.
        if(mFrameCount!=mBitmaps.size()){
            mFrameCount = mBitmaps.size();
        }
        mLoopCount = gifDecoder.getLoopCount();
        try {
            byteArrayInputStream.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public Bitmap getFrame(int n) {
        // Zero frames means setData was never called or decoding failed.
        if(mFrameCount<=0){
            return null;
        }
        if (n>=0&&n<mFrameCount) {
            if(mBitmaps==null){
                return null;
            }
            return mBitmaps.elementAt(n);
        } else {
            return null;
        }
    }

    public int getDelay(int n) {
        if (n>=0&&n<mFrameCount) {
            //n是帧的序号，从0开始的
            int delay = mDelays.elementAt(n);//获取延迟，如果延迟小于20，则变为100
            if (delay<MIN_DELAY_ENFORCE_THRESHOLD) {
                delay = MIN_DELAY;
            }
            return delay;
        } else {
            // -1 marks an index outside the kept frames, including every index when there are no
            // frames.
            return -1;
        }
    }

    public int getFrameCount() {
        return mFrameCount;
    }
}
