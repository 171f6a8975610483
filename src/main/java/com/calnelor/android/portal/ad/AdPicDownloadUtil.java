/*
 * Downloads one ad image into the ad folder, naming it after the URL's file name, and skips the
 * download when that file already exists. The bytes go to a copy with "temp" appended to its name.
 * renameFile gives that copy the real name only after the transfer completes, so a partial
 * download never takes the real name. renameFile moves a file only when the source exists and the
 * target does not.
 */
package com.calnelor.android.portal.ad;

import android.content.Context;

import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * AD 页面图片下载工具类
 *
 */
public class AdPicDownloadUtil {
	
	/**
	 * 下载图片
	 * @param context
	 * @param imgUrl
	 */
	protected static void downloadImage (Context context, String imgUrl) {
		// Null or empty URLs are ignored.
		if (imgUrl != null && (!imgUrl.equals(""))) {
			String fileName = FileUtil.getFileName(imgUrl);
			File imageFile = new File(Directory.ENTRANCE_AD + fileName);
			if (!imageFile.exists()) {
				HttpParams params = new BasicHttpParams();
				// Connect timeout is 8 s and read timeout is 30 s; the finally block below shuts
				// the client down whatever the outcome.
				HttpConnectionParams.setConnectionTimeout(params, 8 * 1000);
				HttpConnectionParams.setSoTimeout(params, 30 * 1000);
				HttpClient httpClient = new DefaultHttpClient(
						params);
				try {
					HttpGet request = new HttpGet(imgUrl);
					HttpResponse response = httpClient.execute(request);
					if (HttpStatus.SC_OK == response.getStatusLine()
							.getStatusCode()) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							
							
							// From here imageFile points at the temp file, so the catch below
							// removes a partial temp file. If the request fails earlier, imageFile
							// is still the final path, which was checked absent, so nothing is
							// deleted.
							imageFile = new File(Directory.ENTRANCE_AD + fileName + "temp");
							FileOutputStream fos = new FileOutputStream(
									imageFile);
							try {
								InputStream is = entity.getContent();
								try {
									byte[] buffer = new byte[2048];
									int length = -1;
									while ((length = is.read(buffer)) != -1) {
										fos.write(buffer, 0, length);
									}
								} finally {
									is.close();
								}
								fos.flush();
							} finally {
								fos.close();
							}
						}
						// Consuming the entity releases the connection. A non-OK status skips the
						// rename entirely. With a null entity no temp file exists, so the rename
						// finds nothing to move.
						if (null != entity) {
							entity.consumeContent();
						}
						
						//先写入临时文件，写完后再重命名为正式文件名
						renameFile(Directory.ENTRANCE_AD + fileName + "temp", Directory.ENTRANCE_AD + fileName);
					}
				} catch (Exception e) {
					if (imageFile != null && imageFile.exists()) {
						imageFile.delete();
					}
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}
	
	/**
	   * 重命名文件
	   * @param oldname 原文件名
	   * @param newname 新文件名
	   */
	  public  static void renameFile(String oldname,String newname) {
	    if(!oldname.equals(newname)) {//新的文件名和以前文件名不同时,才有必要进行重命名
	      File oldfile=new File(oldname);
	      File newfile=new File(newname);
	      if(oldfile.exists()&&(!newfile.exists())) {//新文件不存在时才重命名
	        oldfile.renameTo(newfile);
	      }
	    }else {
	      System.out.println("新文件名和旧文件名相同...");
	    }
	  }
}
