/*
 * Stores user records in a single-table SQLite database through ORMLite, with the BtUserInfo
 * entity as that table. getInstance hands out one shared helper per process, bound to the
 * application context. onCreate creates the table if it is absent. onUpgrade drops the table and
 * recreates it, so raising DB_VERSION throws away every stored row. getDao caches one Dao per
 * entity class, so repeated lookups reuse the same object.
 */
package com.garvobex.onesdk.yd.account.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class AccountDbUtil extends OrmLiteSqliteOpenHelper{

    private static final String DB_NAME = "userinfo.db";
    private static final int DB_VERSION = 1;

    private static AccountDbUtil instance;

    /**
     * Cache filled lazily by getDao, keyed by the class's simple name rather than its full name.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    public AccountDbUtil(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AccountDbUtil getInstance(Context context) {
        // The application context is kept instead of the caller's, so the process-wide instance
        // does not hold on to an activity.
        Context appCon = context.getApplicationContext();

        if (instance == null) {
            synchronized (AccountDbUtil.class) {
                if (instance == null) {
                    instance = new AccountDbUtil(appCon);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        LogUtil.d("sdb onCreate");
        try {
            TableUtils.createTableIfNotExists(connectionSource, BtUserInfo.class);
        } catch (Exception e) {
            LogUtil.d("创建表失败");
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The third argument makes dropTable ignore errors, such as a missing table. The table
            // is then rebuilt empty by onCreate.
            TableUtils.dropTable(connectionSource, BtUserInfo.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            LogUtil.d("更新表操作");
            e.printStackTrace();
        }

    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        } else {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }

    }
}
