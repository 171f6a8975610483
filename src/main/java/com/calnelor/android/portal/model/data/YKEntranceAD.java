/*
 * Startup ad record, filled through its setters and written to disk with Java serialization.
 * serialVersionUID must stay 1 for files stored earlier to load. Its only logic maps the remote
 * media address to a local file path under the ad directory.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.utils.FileUtil;

import java.io.Serializable;

/**
 * 开机广告（广告位 115 的 Data 项），序列化存于 Directory.ENTRANCE_AD 下的 id.out。
 * ptype 为 "1" 图片、"4" 视频；showtime 为展示的毫秒数；btime、etime 为 "yyyy-MM-dd HH:mm:ss"。
 */
public class YKEntranceAD implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String phourl;    // 图片或视频地址
    private YKAdurl adurl;    // 监测地址，可能没有
    /**
     * ptype is a string, so callers compare it with equals rather than by number.
     */
    private String ptype;
    private String etime;
    private String btime;
    private String linkurl;   // 点击后打开的地址
    /**
     * Kept as the raw string, so a reader parses it to a number of milliseconds before use.
     */
    private String showtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhourl(String phourl) {
        this.phourl = phourl;
    }

    public YKAdurl getAdurl() {
        return adurl;
    }

    public void setAdurl(YKAdurl adurl) {
        this.adurl = adurl;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    /**
     * 图片（或视频）下载后的本地路径，与 AdPicDownloadUtil 存放的位置一致
     */
    public String getImageFilePath() {
        // The path is joined by plain concatenation, so Directory.ENTRANCE_AD must end with a path
        // separator. Calling this before setPhourl passes null to FileUtil.getFileName.
        return Directory.ENTRANCE_AD + FileUtil.getFileName(phourl);
    }
}
