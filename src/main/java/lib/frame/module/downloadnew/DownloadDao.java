/*
 * Stores download records in the t_download_info table through a SmartDBHelper built from
 * DownloadInfo, and looks rows up by url, which the schema declares UNIQUE.
 */
package lib.frame.module.downloadnew;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.db.dao.SmartDBHelper;

/**
 * 下载记录的存取
 */
public class DownloadDao {

    private static final String TABLE = "t_download_info";

    private final SmartDBHelper helper;

    public DownloadDao(Context context) {
        // Version 1; raising it makes SmartDBHelper drop and recreate the table, losing the stored
        // records.
        helper = new SmartDBHelper(context, "download.db", null, 1, new Class[]{DownloadInfo.class});
    }

    public List<DownloadInfo> loadDownloadInfos() {
        List<DownloadInfo> list = new ArrayList<>();
        // Rows come back ordered by _index, that is, in insertion order, since the id
        // autoincrements.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_index")) {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.index = cursor.getInt(cursor.getColumnIndexOrThrow("_index"));
                info.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                info.savePath = cursor.getString(cursor.getColumnIndexOrThrow("save_path"));
                info.fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                info.createTime = cursor.getString(cursor.getColumnIndexOrThrow("create_time"));
                list.add(info);
            }
        }
        return list;
    }

    public void insert(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.url);
        values.put("save_path", info.savePath);
        values.put("file_name", info.fileName);
        values.put("title", info.title);
        values.put("status", info.status);
        values.put("create_time", info.createTime);
        // With CONFLICT_REPLACE, inserting a url already stored deletes the old row and inserts a
        // new one with a fresh _index, so the record moves to the end of loadDownloadInfos. A
        // failed insert returns -1, which becomes the index.
        info.index = (int) helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateStatus(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("status", info.status);
        // Writes only the status column of the row with this url; the other fields in info are
        // ignored.
        helper.getWritableDatabase().update(TABLE, values, "url = ?", new String[]{info.url});
    }

    public void delete(String url) {
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
