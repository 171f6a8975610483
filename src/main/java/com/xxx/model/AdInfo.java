/*
 * Public-field data for a video in an ad slot. prepare fills in the missing file names from the
 * video address.
 */
package com.xxx.model;

import com.xxx.util.ImageLoader;

/**
 * 视频广告位内容：视频地址与缓存文件名，播放方式，各控制按钮的位置（-1 不显示，0 左上，1 右上，
 * 2 左下，3 右下），角标与进度文字。
 */
public class AdInfo {

    public String adId;

    public String videoUrl;

    public String fileName;

    public String fileId;

    public String badgeText;

    public String badgeStyle;

    public String titleText;

    /**
     * 依次为播放 0%、25%、50%、75%、100% 时显示的文字
     */
    public String[] progressTexts;

    public int mode;
    public int forced;
    public int slotId;
    public int startPosition;
    public int startOffset;
    public int playMode;
    public int displayType;
    public int downloadMode;
    public int volume;
    public int playPosition;
    public int mutePosition;
    public int fullScreenPosition;
    public int fullScreenEnabled;
    public int controlStyle;
    public int controlType;
    public int backgroundMode;
    public int completionMode;
    public int endAction;
    public int loopCount;
    public int badgeConfig;
    public int playerConfig;

    /**
     * 右上角另有一个按钮时为 1，其它按钮依次左移
     */
    public int extraButton;

    /**
     * 未给缓存文件名时取视频地址的文件名。
     */
    public void prepare() {
        // fileName is filled first, so a missing fileId then falls back to the file name just
        // derived.
        if (this.fileName == null || this.fileName.length() == 0) {
            this.fileName = ImageLoader.getFileName(this.videoUrl);
        }
        if (this.fileId == null || this.fileId.length() == 0) {
            this.fileId = this.fileName;
        }
    }

    public boolean hasExtraButton() {
        // Only the value 1 counts; every other value means no extra button.
        return this.extraButton == 1;
    }
}
