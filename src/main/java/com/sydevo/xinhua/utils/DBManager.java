/*
 * Opens the app database, whose only table holds the user's saved news.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库，保存用户收藏的新闻
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "xinhua.db";
    /**
     * onCreate runs only when the database file does not exist yet.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE_COLLECT = "news_collect";

    public DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // article_id is the primary key, so each article is kept at most once; collect_time stores
        // milliseconds and is used for ordering.
        db.execSQL("CREATE TABLE " + TABLE_COLLECT + " (article_id INTEGER PRIMARY KEY, channel_id INTEGER,"
                + " news_type INTEGER, title TEXT, description TEXT, thumb TEXT, album TEXT, collect_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
