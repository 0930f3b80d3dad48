/*
 * Maps news items to rows of the saved-news table and back. It reads and writes through the
 * DBManager given at construction, and stores the album string array as JSON text.
 */
package com.sydevo.xinhua.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 新闻收藏：保存在DBManager.TABLE_COLLECT表中，以文章ID为键；图集的图片地址以JSON数组存入album列
 */
public class NewsCollectUtils {
    private DBManager dbManager;

    public NewsCollectUtils(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    public boolean checkIfCollect(int iArticleId) {
        // The id is bound as a parameter, so it is never spliced into the SQL.
        Cursor cursor = dbManager.getReadableDatabase().rawQuery("SELECT article_id FROM " + DBManager.TABLE_COLLECT
                + " WHERE article_id = ?", new String[] { String.valueOf(iArticleId) });
        // moveToFirst() is true exactly when a matching row exists.
        boolean bCollect = cursor.moveToFirst();
        cursor.close();
        return bCollect;
    }

    public void addCacheList(Context context, NewsCacheItemDataStruct newsItem, int iChannelId) {
        ContentValues values = new ContentValues();
        values.put("article_id", newsItem.iNewsId);
        values.put("channel_id", iChannelId);
        values.put("news_type", newsItem.iNewsType);
        values.put("title", newsItem.strNewsTitle);
        values.put("description", newsItem.strNewsDesc);
        values.put("thumb", newsItem.strNewsThumb);
        // A null album stays SQL NULL; an array {"a.jpg","b.jpg"} is stored as ["a.jpg","b.jpg"].
        values.put("album", newsItem.strNewsAlbum == null ? null : new JSONArray(Arrays.asList(newsItem.strNewsAlbum)).toString());
        values.put("collect_time", System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites an existing row for the same article and gives it a new
        // collect_time, which moves it to the front of getCacheList.
        dbManager.getWritableDatabase().insertWithOnConflict(DBManager.TABLE_COLLECT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeCacheList(Context context, int iArticleId) {
        // Deleting an id that is not stored changes nothing.
        dbManager.getWritableDatabase().delete(DBManager.TABLE_COLLECT, "article_id = ?", new String[] { String.valueOf(iArticleId) });
    }

    /**
     * 全部收藏，最近收藏的在前
     */
    public List<NewsCacheItemDataStruct> getCacheList() {
        List<NewsCacheItemDataStruct> lData = new ArrayList<NewsCacheItemDataStruct>();
        // The column order here sets the cursor indexes 0–6 used below.
        Cursor cursor = dbManager.getReadableDatabase().rawQuery("SELECT article_id, channel_id, news_type, title, description,"
                + " thumb, album FROM " + DBManager.TABLE_COLLECT + " ORDER BY collect_time DESC", null);
        while (cursor.moveToNext()) {
            String[] strAlbum = null;
            // A NULL column gives a null array, and so does text that is not valid JSON.
            if (!cursor.isNull(6)) {
                try {
                    JSONArray jsonAlbum = new JSONArray(cursor.getString(6));
                    strAlbum = new String[jsonAlbum.length()];
                    for (int i = 0; i < jsonAlbum.length(); i++) {
                        strAlbum[i] = jsonAlbum.getString(i);
                    }
                } catch (JSONException e) {
                    strAlbum = null;
                }
            }
            // Arguments go in the order channel id (index 1), then article id (index 0), then
            // type, title, description, thumb and album.
            lData.add(new NewsCacheItemDataStruct(cursor.getInt(1), cursor.getInt(0), cursor.getInt(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), strAlbum));
        }
        cursor.close();
        return lData;
    }
}
