/*
 * Fetches boot ad data on a background task and stores it on disk for YokaBootAdCollector. getAd
 * makes sure the ad folder exists, empties the deadline list and starts the task. When a network
 * connection is present, the task requests the data and hands the JSON to resolveJSON. resolveJSON
 * writes each ad's details to "<id>.out", collects one deadline entry per ad, writes the list to
 * "boot_ad_array.out", then downloads each image. The deadline list is a field shared by getAd and
 * the task, so calls must not overlap.
 */
package com.calnelor.android.portal.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.model.data.YKAdurl;
import com.calnelor.android.portal.model.data.YKEntranceAD;
import com.calnelor.android.portal.utils.YKUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名 ：YokaBootAdResolver.java 功能 ：程序开机时广告解析器 ！！！！ 不支持多线程调用该入口函数
 */
public class YokaBootAdResolver {
	/**
	 * Filled on the background thread by resolveJSON and holds only the entries from the latest
	 * response.
	 */
	private ArrayList<YokaBootAdDeadline> bootDeadlineList;
	private Context mContext;
	
	public void getAd (Context context) {
		mContext = context;
		File sdCardFile = new File (Directory.ENTRANCE_AD);
		if ( ! sdCardFile.exists()) {
			sdCardFile.mkdirs();
		}
		
		//读取时间限制广告文件列表
		bootDeadlineList = YokaBootAdCollector.readAdDeadlineArrayFromFile(Directory.ENTRANCE_AD + "boot_ad_array.out");
		
		// The list read from disk is emptied, so the saved list file is rebuilt only from the new
		// response; an ad absent from it is dropped from the list.
		if (bootDeadlineList == null) {
			bootDeadlineList = new ArrayList<YokaBootAdDeadline> ();
		} else {
			if (bootDeadlineList.size() > 0) {
				bootDeadlineList.clear();
			}
		}
		new getAdTask ().execute(context);
	}
	
	/**
	 * 解析json，存储图片，存储图片地址序列化文件
	 * 
	 * @param json
	 * @param context
	 */
	private void resolveJSON(JSONObject json, Context context) {
		JSONObject state;
		try {
			state = json.getJSONObject("State");
			int errorCode = state.getInt("Code");
			// Only Code 0 is processed; any other code leaves every file untouched. A
			// JSONException stops the method: details files already written stay, but the list
			// file and the images are not written.
			if (errorCode == 0) {
				JSONObject contents = json.getJSONObject("Contents");
				String showTime = contents.getString("showTime");
				String timeout = contents.getString("timeout");
				JSONArray advertisement = contents.getJSONArray("Data");

				int length = advertisement.length();
				for (int i = 0; i < length; i++) {
					JSONObject adStruc = advertisement.getJSONObject(i);

					String id = adStruc.optString("id", null);
					// Skips any ad whose id would put its details file outside the ad folder, for
					// example an id that contains a folder separator.
					if (!isInAdDirectory(Directory.ENTRANCE_AD + id + ".out")) {
						continue;
					}
					String phourl = adStruc.optString("phourl", null);
					//可能没有
					JSONObject adurlObject = adStruc.optJSONObject("adurl");
					// Stays null when the response has no "adurl" object.
					YKAdurl adurlStruc = null;
					if (adurlObject != null) {
						String showurl = adurlObject.optString("showurl", null);
						String clickurl = adurlObject.optString("clickurl", null);
						adurlStruc = new YKAdurl();
						adurlStruc.setShowUrl(showurl);
						adurlStruc.setClickUrl(clickurl);
					}
					String ptype = adStruc.optString("ptype", null);
					String etime = adStruc.optString("etime", null);
					String btime = adStruc.optString("btime", null);
					String linkurl = adStruc.optString("linkurl", null);
					YKEntranceAD as = new YKEntranceAD();
					as.setId(id);
					as.setPhourl(phourl);
					as.setAdurl(adurlStruc);
					as.setPtype(ptype);
					as.setEtime(etime);
					as.setBtime(btime);
					as.setLinkurl(linkurl);
					as.setShowtime(showTime);
					File staticFile = new File(Directory.ENTRANCE_AD + id
							+ ".out");
					// Each ad's details file is replaced with the new data.
					if (staticFile.exists()) {
						staticFile.delete();
					}
					writeAdStrucToFile(as, Directory.ENTRANCE_AD + id
							+ ".out");

					// 存储相应的时间限制文件列表
					YokaBootAdDeadline temp = new YokaBootAdDeadline(
							id, btime, etime, phourl);
					// Ads that have already started are inserted at the front, which reverses
					// their order: started A, future B, started C gives C, A, B.
					if (temp.getStartTime() < System.currentTimeMillis()) {
						bootDeadlineList.add(0, temp);// 已开始的广告放在前面
					} else {
						bootDeadlineList.add(temp);
					}
				}

				// 写入时间限制的广告信息文件
				writeAdDeadlineArrayToFile(bootDeadlineList,
						Directory.ENTRANCE_AD + "boot_ad_array.out");
				// Images are downloaded only after the list file is written. downloadImage skips
				// null URLs and files already present, and each download blocks this background
				// thread.
				int s = bootDeadlineList.size();
				for (int i = 0; i < s; i++) {
					// 解析下载图片
					AdPicDownloadUtil.downloadImage(context,
							bootDeadlineList.get(i).getUrl());
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("", "dev  erro = " + e.toString());
		} 
	}

	/**
	 * 判断文件是否直接位于广告目录下
	 * 
	 * @param filename
	 * @return
	 */
	private static boolean isInAdDirectory(String filename) {
		// Compares canonical parent folders, so parts like ".." are resolved before the check; an
		// I/O failure counts as outside.
		try {
			File dir = new File(Directory.ENTRANCE_AD + "boot_ad_array.out").getCanonicalFile().getParentFile();
			File parent = new File(filename).getCanonicalFile().getParentFile();
			return dir != null && dir.equals(parent);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 将YKEntranceAD写入作为二进制文件存储
	 * 
	 * @param as
	 * @param filename
	 */
	private void writeAdStrucToFile(YKEntranceAD as, String filename) {
		OutputStream os = null;
		try {
			// Serializes into memory and opens the file only afterwards, so a serialization error
			// writes no file at all.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(as);
			byte[] data = baos.toByteArray();
			os = new FileOutputStream(new File(filename));
			os.write(data);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("", "dev  erro == " + e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 时间限制值放到一个ArrayList文件列表存储在二进制文件中
	 * 
	 * @param rsls
	 *            文件列表
	 * @param filename
	 *            文件名
	 */
	protected void writeAdDeadlineArrayToFile(
			ArrayList<YokaBootAdDeadline> rsls, String filename) {
		OutputStream os = null;
		try {
			// Serializing into memory before opening the file means a serialization error leaves
			// the previous list file unchanged. All entries share one object stream, so the reader
			// can read them back one at a time.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			Iterator<YokaBootAdDeadline> item = rsls.iterator();
			while (item.hasNext()) {
				Object obj = (Object) item.next();
				oos.writeObject(obj);
			}
			byte[] data = baos.toByteArray();
			os = new FileOutputStream(new File(filename));
			os.write(data);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "dev  erro = " + e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 通过异步线程获得开机广告
	 *
	 */
	private class getAdTask extends AsyncTask<Context, Void, Void>
	{

		@Override
		protected Void doInBackground(Context... params)
		{
			//获得开机广告位的代码
			if (YKUtil.isConnected(mContext))
			{
				// Connectivity is checked with the context saved by getAd, while the request and
				// parsing use the one passed to execute; getAd passes the same object to both.
				// When no JSON comes back, nothing is parsed or written.
				JSONObject jo = YokaAdHttpGet.getAdInfo(params[0], "115");

				if (jo != null)
				{
					//解析json
					resolveJSON(jo, params[0]);
				}
			}
			return null;
		}
		
	}
}
