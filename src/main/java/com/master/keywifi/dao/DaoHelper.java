/*
 * Keeps one shared SQLite database for the WifiDetails store, opening it on first use or after it
 * has closed, and closing it on request.
 */
package com.master.keywifi.dao;

import android.database.sqlite.SQLiteDatabase;

import com.master.keywifi.application.BaseApplication;

public class DaoHelper {

	/**
	 * Shared by all callers. closeDb sets it to null so the next getInstance opens a fresh handle.
	 */
	private static SQLiteDatabase mDatabase = null;
	private static final String DB_NAME = "WifiDetails";
	
	/**
	 * Built only for the side effect of filling mDatabase; the instance itself is discarded.
	 */
	private DaoHelper() {
		DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(BaseApplication.getAppContext(), DB_NAME, null);
		mDatabase = devOpenHelper.getWritableDatabase();
	}
	
	public static SQLiteDatabase getInstance() {
		// Reopens when there is no handle or when the existing one has been closed.
		if(mDatabase==null || (mDatabase!=null && !mDatabase.isOpen()))
			new DaoHelper();
		return mDatabase;
	}
	
	public static void closeDb() {
		if(mDatabase!=null) {
			mDatabase.close();
			mDatabase=null;
		}
	}
}
