/*
 * Keeps favourite Data items in a db4o file under the app's files directory, shared through the
 * getInstance singleton. If the constructor finds an incompatible or old file format, it deletes
 * the file and opens a fresh one. Any other open failure leaves db null; reads then return null, 0
 * or an empty list, and writes do nothing. Inserts and deletes commit at once. fetchAllDatasDES
 * closes the container, so later calls must go through getInstance, which reopens it.
 */
package com.calnelor.android.portal.database;

import android.content.Context;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseFileLockedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.ext.Db4oIOException;
import com.db4o.ext.IncompatibleFileFormatException;
import com.db4o.ext.OldFormatException;
import com.db4o.query.Query;
import com.calnelor.android.portal.bean.Data;
import com.calnelor.android.portal.util.FileUtil;
import com.calnelor.android.portal.util.YokaLog;

import java.util.ArrayList;
import java.util.List;

public class NewsFavoritesDB {

	private static final String DB_NAME = "/favoritesDb4o";
	private static NewsFavoritesDB instance;
	private ObjectContainer db;
	private Context mContext;
	private String dbPath;
	
	public NewsFavoritesDB(Context context) {
		// Must be set before getDBPath is first called, because the path is built from it.
		mContext = context.getApplicationContext();
		try {
			db = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(),getDBPath());
		}catch(Db4oIOException e){
			YokaLog.e(e);
		}catch (DatabaseFileLockedException e) {
			YokaLog.e(e);
		}catch (IncompatibleFileFormatException e) {
			try{
				FileUtil.deleteFile(context,getDBPath());
				db = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(),getDBPath());
			}catch (Exception e1) {
				YokaLog.e(e1);
			}
			YokaLog.e(e);
		} catch (OldFormatException e) {
			try{
				FileUtil.deleteFile(context,getDBPath());
				db = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(),getDBPath());
			}catch (Exception e1) {
				YokaLog.e(e1);
			}
			YokaLog.e(e);
		} catch (DatabaseReadOnlyException e) {
			YokaLog.e(e);
		}
	}
	
	/**
	 * Creates the instance with double-checked locking on first use. On later calls it reopens the
	 * file under the class lock when the container was never opened or has been closed, for
	 * example by close or fetchAllDatasDES.
	 */
	public static NewsFavoritesDB getInstance(Context context) {
		
		 
		if (instance == null) {
			synchronized(NewsFavoritesDB.class) {
				if (instance == null) {
					instance = new NewsFavoritesDB(context);
				}
			}
		} else {
			synchronized(NewsFavoritesDB.class){
				if(instance.db == null || instance.db.ext().isClosed()){
					instance.db = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(),instance.getDBPath());
				}
			}
		}
		return instance; 
	}
	
	/**
	 * 插入一条数据
	 */
	public void insertData(Data data){
		if(db != null){
			db.store(data);
			commit();
		}
	}
	
	/**
	 *获取一条数据
	 */
	public Data fetchDataById(int id){
		
		if(db != null){
			Query dbQuery = db.query();
			dbQuery.constrain(Data.class);
			// Matches on the Data field named id; if several match, only the first is returned.
			dbQuery.descend("id").constrain(id);
			ObjectSet<Data> result = dbQuery.execute();
			if(result.hasNext())
				return result.next();
		}
		return null;
	}
	
	/**
	 * 删除一条数据
	 */
	public void deleteData(int id) { 
		Data data = fetchDataById(id);
		if(data != null) {
			// Only reached when fetchDataById found an item, which requires db to be non-null.
			db.delete(data); 
			commit();
		}
	} 
	/**
	 * 查询数据库中数据的条数
	 * @return
	 */
	public int getCounts() {
		if(db == null)
			return 0;
		List<Data> datas = db.query(Data.class);
		return datas != null ? datas.size() : 0;
	}
	/**
	 * 
	 * 获取所有数据
	 */
	public List<Data> fetchAllDatas(){
		if(db == null)
			return new ArrayList<Data>();
		List<Data> datas = db.query(Data.class);
		
		YokaLog.e("----fetchAllDatas--", new ArrayList<Data>(datas).toString());
		return datas;
	}
	
	/**
	 * 
	 * 获取所有数据ASC顺序存储
	 */
	private ArrayList<Data> fetchAllDatasASC() {
		if(db == null)
			return new ArrayList<Data>();
		List<Data> datas = db.query(Data.class);
		// Copies the results into an ArrayList before close, because close releases the container
		// and sets db to null.
		ArrayList<Data> arr = new ArrayList<Data>(datas);
		YokaLog.e("----fetchAllDatas--", arr.toString());
		close();
		return arr;
	}
	
	/**
	 * 
	 * 获取所有数据DES存储
	 */
	public ArrayList<Data> fetchAllDatasDES(){
		ArrayList<Data> orderDes = new ArrayList<Data>();
		ArrayList<Data> orderAsc = fetchAllDatasASC();
		// Walks the copy from the end: for [a, b, c], i = 3, 2, 1 picks indexes 2, 1, 0 and yields
		// [c, b, a].
		for (int i = orderAsc.size(); i > 0 ; i--) {
			orderDes.add(orderAsc.get(i-1));
		}
		return orderDes;
	}
	
	/**
	 * 提交操作（修改、插入、删除）
	 */
	public void commit(){
		if(db != null)
			db.commit();
	}
	
	/**
	 * 关闭数据库
	 */
	public void close(){
		if(db != null){
			db.close();
			db = null;
		}
	}
	
	/**
	 * Built once and cached. DB_NAME's leading slash joins it to the files directory path.
	 */
	private String getDBPath(){
		if(dbPath == null)
			dbPath = mContext.getFilesDir().getAbsolutePath()+DB_NAME;
		return dbPath;
	}
}
