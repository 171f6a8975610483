/*
 * Picks one current boot ad from the deadline list stored in the ad folder and loads its saved
 * details. getActiveAdStruc keeps entries whose start and end bracket the current time and
 * shuffles them so the choice is random. It then deletes the image and details files of every
 * ended entry and returns the first kept ad, read from "<id>.out". The two read helpers load the
 * files written by YokaBootAdResolver and report failures only by printing the stack trace.
 */
package com.calnelor.android.portal.ad;

import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.model.data.YKEntranceAD;
import com.calnelor.android.portal.utils.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 文件名   ：YokaBootAdCollector.java
 * 功能             ：程序AD 收集器
 */
public class YokaBootAdCollector {
	
	/**
	 * Overwritten by each read of the list file, both in getActiveAdStruc and in deleteExpiredAd.
	 */
	private ArrayList<YokaBootAdDeadline> deadlineList;
	private ArrayList<String> activeAdIdList;
	/**
	 * 获得一个有效的广告
	 * @param filename 文件名
	 */
	public YKEntranceAD getActiveAdStruc (String filename) {
		//1.获得文件夹下面的序列化文件，从中剔除过期广告并获得一个当前有效的广告
		deadlineList = readAdDeadlineArrayFromFile(Directory.ENTRANCE_AD + filename);
		if (deadlineList == null || deadlineList.size() == 0) 
		{
			return null;
		}
		
		
		int arrayLength = deadlineList.size();
		activeAdIdList = new ArrayList<String>(arrayLength);
		//2.挑选出有效得广告
		long now = System.currentTimeMillis();
		for (int i = 0; i < arrayLength; i++) 
		{
			// Both bounds are exclusive: with start 1000 and end 2000, now 1500 qualifies but now
			// 1000 or 2000 does not.
			if (now > deadlineList.get(i).getStartTime() && now < deadlineList.get(i).getEndTime()) 
			{
				activeAdIdList.add(deadlineList.get(i).getAdId());
			}
		}
		//3.随机打乱有效广告的顺序
		Collections.shuffle(activeAdIdList);
		//4.删除失效广告的本地文件
		deleteExpiredAd (filename);
		// Expired files are removed even when no ad is active, and null is returned in that case.
		if (activeAdIdList == null || activeAdIdList.size() == 0) {
			return null;
		}
		//5.只返回一个广告的文件结构
		return readAdStrucFromFile (Directory.ENTRANCE_AD + activeAdIdList.get(0) + ".out");
	}
	
	
	/**
	 * 删除过期的广告
	 * @param filename 文件名
	 */
	private void deleteExpiredAd (String filename) {
		// Reads the list file again instead of reusing the loaded list. An entry ending at 2000 is
		// removed once now is 2001; one not yet started is kept.
		deadlineList = readAdDeadlineArrayFromFile(Directory.ENTRANCE_AD + filename);
		//1.获取所有的广告
		if (deadlineList == null || deadlineList.size() == 0) {
			return;
		}
		int arrayLength = deadlineList.size();
		
		//2.删除本地过期广告的文件
		long now = System.currentTimeMillis();
		for (int i = 0; i < arrayLength; i++) 
		{
			if (now > deadlineList.get(i).getEndTime()) 
			{
				deleteExpiredAdFile (deadlineList.get(i).getAdId(), deadlineList.get(i).getUrl());
			}
		}
	}
	
	/**
	 * 删除过期广告对应的对象存储文件
	 * @param adId
	 * @param url 图片地址，图片按其文件名存放
	 */
	private void deleteExpiredAdFile (String adId, String url) 
	{
		// Removes the downloaded image, stored under the URL's file name, and the serialized
		// details file.
		FileUtil.deleteFile(Directory.ENTRANCE_AD + FileUtil.getFileName(url));
		FileUtil.deleteFile(Directory.ENTRANCE_AD + adId + ".out");
	}
	
	/**
	 * 从二进制文件读取有时间限制的ad广告信息列表
	 * @param filename 二进制文件名
	 * @return ArrayList<YokaBootAdDeadline>
	 */
	protected static ArrayList<YokaBootAdDeadline> readAdDeadlineArrayFromFile(String filename) {
		// Any failure, such as a missing file or an object of another class, stops reading and
		// returns the entries read so far. The result is never null but may be empty.
		ArrayList<YokaBootAdDeadline> rsls = new ArrayList<YokaBootAdDeadline> ();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// A single ObjectInputStream reads objects back to back until the file stream reports
			// no bytes left. This matches the writer, which puts all entries into one object
			// stream.
			while (fis.available() > 0) {
				Object obj = ois.readObject();
				rsls.add((YokaBootAdDeadline) obj);
			}
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (IOException ignored) { }
			}
		}
		return rsls;
	}
	
	/**
	 * 从本地的二进制文件读取数据，构成一个YKEntranceAD 对象
	 * @param filename 二进制文件名
	 * @return
	 */
	protected static YKEntranceAD readAdStrucFromFile(String filename) {
		// Stays null if the file is missing or does not hold a YKEntranceAD.
		YKEntranceAD as = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			as = (YKEntranceAD) obj;
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (IOException ignored) { }
			}
		}
		return as;
	}
	
}
