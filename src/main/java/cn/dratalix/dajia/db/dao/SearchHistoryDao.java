/*
 * Keeps search keywords in a SQLite table with one row per word and its save time. Saving deletes
 * any row with the same word and inserts a new one, so a repeated search moves to the top of the
 * list that getAllHistoryList reads back. Each method gets the database from the helper and closes
 * the helper before returning. An optional callback fires after each save.
 */
package cn.dratalix.dajia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dratalix.dajia.app.App;
import cn.dratalix.dajia.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史（SQLite），最新的在前；每次操作后关闭数据库
 */
public class SearchHistoryDao {
    private static final String TABLE = "search_history";
    /**
     * Built from App's static context when the DAO is created, so App.onCreate must already have
     * run.
     */
    private final DbHelper dbHelper = new DbHelper(App.getContext());
    private SearchHistoryCallBack callBack;

    public void setHistoryCallBack(SearchHistoryCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 保存关键词：同词旧记录先删除，再以当前时间插入
     */
    public void saveHistory(String keyword) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removing the old row first keeps each word only once. Searching "tea" twice leaves a
        // single "tea" row with the newer time.
        db.delete(TABLE, "query_word = ?", new String[]{keyword});
        ContentValues values = new ContentValues();
        values.put("query_word", keyword);
        // Milliseconds since the epoch; this is the main sort key for getAllHistoryList.
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE, null, values);
        dbHelper.close();
        if (callBack != null) {
            // Fires only after a save; clearSearchHistory does not notify.
            callBack.response();
        }
    }

    /**
     * 全部历史，最新的在前；没有时返回空列表
     */
    public List<SearchHistory> getAllHistoryList() {
        List<SearchHistory> list = new ArrayList<>();
        // Ordering by _id after time breaks ties between saves in the same millisecond, newest
        // insert first.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"query_word"},
                null, null, null, null, "time DESC, _id DESC");
        while (cursor.moveToNext()) {
            list.add(new SearchHistory(cursor.getString(0)));
        }
        // The cursor is closed before the helper, so no open cursor outlives the database.
        cursor.close();
        dbHelper.close();
        return list;
    }

    public void clearSearchHistory() {
        dbHelper.getWritableDatabase().delete(TABLE, null, null);
        dbHelper.close();
    }

    public interface SearchHistoryCallBack {
        void response();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Version 1. Raising it would call the empty onUpgrade, which leaves the existing
            // table unchanged.
            super(context, "search_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT gives later inserts larger ids, which the read order relies on to
            // break ties.
            db.execSQL("CREATE TABLE " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, query_word TEXT NOT NULL, time INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
