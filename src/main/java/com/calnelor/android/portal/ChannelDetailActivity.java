/*
 * Builds the save path for a channel detail image: a portal folder under the shared Pictures
 * directory, with the file named after the last path segment of the chosen URL.
 */
package com.calnelor.android.portal;

import android.os.Environment;

import java.io.File;

/**
 * 频道详情的图片保存位置
 */
public class ChannelDetailActivity {

	/**
	 * 图片存到 SD 卡的保存路径：目录 Pictures/portal，文件名取自网络地址，网络地址为空时取自缓存文件名
	 */
	public static String getSDImagePath(String imageUrl, String netUrl) {
		String url = netUrl == null || netUrl.length() == 0 ? imageUrl : netUrl;
		// A URL with no slash keeps its whole text as the file name, because lastIndexOf returns
		// -1 and the substring then starts at 0.
		String name = url.substring(url.lastIndexOf("/") + 1);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "portal");
		return new File(dir, name).getAbsolutePath();
	}
}
