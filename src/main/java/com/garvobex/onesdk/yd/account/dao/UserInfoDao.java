/*
 * Wraps an ORMLite DAO for BtUserInfo rows keyed by jalsaniaId, giving add, delete, update, upsert
 * and lookup calls. The constructor gets the DAO from the AccountDbUtil instance, and every later
 * method goes through that one DAO. SQL errors are printed and swallowed rather than thrown, so
 * callers see only the returned value.
 */
package com.garvobex.onesdk.yd.account.dao;

import android.content.Context;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.utils.AccountDbUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
	
	private AccountDbUtil dbHelper;	
	
	private Dao<BtUserInfo, String> userDao;

	public UserInfoDao(Context context) {
        try {
			dbHelper = AccountDbUtil.getInstance(context);
			userDao = dbHelper.getDao(BtUserInfo.class);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
			e.printStackTrace();
		} 
	}

	public void add(BtUserInfo userInfo) {
		try {
			userDao.create(userInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
	
	public void delete(BtUserInfo userInfo) {
		try {
			userDao.delete(userInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
	
	public void update(BtUserInfo userInfo) {
		try {
			userDao.update(userInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Inserts when no row has this jalsaniaId and updates the existing row otherwise, so use it
	 * when the record may already be stored.
	 */
	public void createOrUpdate(BtUserInfo userInfo) {
	    try {
            userDao.createOrUpdate(userInfo);
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
	}
	
	/**
	 * Returns null both when no row matches the id and when the query fails.
	 */
	public BtUserInfo queryForId(String id) {
		BtUserInfo userInfo = null;
		try {
			userInfo = userDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return userInfo;
	}
	
	/**
	 * On failure the empty list created first is returned, so callers get an empty list, never
	 * null.
	 */
	public List<BtUserInfo> queryForAll() {
		List<BtUserInfo> list = new ArrayList<BtUserInfo>();
		try {
			list = userDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		
		return list;
	}
	
	/**
	 * Sorts ascending by the updatetime column, oldest first; unlike queryForAll, this returns
	 * null when the query fails.
	 */
	public List<BtUserInfo> queryForAllbyUpdateTime() {
		List<BtUserInfo> list = null;
		try {
			QueryBuilder<BtUserInfo, String> builder = userDao.queryBuilder();
			list = builder.orderBy("updatetime", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		
		return list;
	}
	

}
