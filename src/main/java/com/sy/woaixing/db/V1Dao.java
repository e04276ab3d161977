/*
 * Maps an entity type T onto one SQLite table by reflection. The constructor reads T from the
 * subclass's generic superclass, the table name from @Table and the key column from the @Id field,
 * and the later calls use those three. Reads run a query and hand the cursor to fillEntities,
 * which turns each row into a new T by matching @Column names; writes go the other way through
 * fillContentValues. Methods take the handle from DatabaseManager.open and give it back with
 * close, sharing its reference count; queryCursor and getDatabase return with the database still
 * open.
 */
package com.sy.woaixing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sy.woaixing.base.App;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

/**
 * 公共Dao类
 *
 */
public class V1Dao<T> {

    /**
     * Used only by log(), which writes nothing unless App.DEBUG is set.
     */
    private String logTag = "V1DAO";
    private SQLiteOpenHelper dbHelper;

    private String idColumn;
    private String tableName;
    /**
     * Used both to create row objects with newInstance and to walk the declared fields when
     * reading and writing.
     */
    private Class<T> entityClass;


    /**
     * Works only when called from a subclass that fixes T, such as class FooDao extends V1Dao<Foo>
     * or an anonymous new V1Dao<Foo>(helper){}; on a plain V1Dao the generic superclass is Object,
     * not a ParameterizedType, and the cast throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public V1Dao(SQLiteOpenHelper dbHelper){
        this.dbHelper = dbHelper;

        //获取类T的class
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        //获取tableName
        if(entityClass.isAnnotationPresent(Table.class)){
            Table table = entityClass.getAnnotation(Table.class);
            tableName = table.name();
        }

        //获取主键名
        Field[] fields = entityClass.getDeclaredFields();
        for (Field field: fields){
            // The Column is fetched before the @Id test, so an @Id field without @Column makes the
            // next line throw NullPointerException. With several @Id fields, the last one returned
            // by getDeclaredFields wins.
            Column column = field.getAnnotation(Column.class);
            if (field.isAnnotationPresent(Id.class)) {
                idColumn = column.name();
            } else if (field.isAnnotationPresent(Column.class)) {
            }
        }
    }

    /**
     * 打印日志
     * */
    private void log(Object object){
        if(App.DEBUG){
            // The tag is repeated inside the message, so a line reads "V1DAO   <object>".
            Log.i(logTag, logTag + "   " + object);
        }
    }

    /**
     * 获取数据库Helper
     * */
    public SQLiteOpenHelper getDbHelper(){
        return dbHelper;
    }

    /**
     * Raises DatabaseManager's count by one, opening the file if the count was zero; the caller
     * must call DatabaseManager close once afterwards, or the handle stays open. getInstance
     * ignores its argument once the singleton exists, so the helper in use is whichever one
     * reached init first.
     */
    public SQLiteDatabase getDatabase(){
        return DatabaseManager.getInstance(dbHelper).open();
    }

    /**
     * 根据主键查询
     * */
    public T findById(int id) {
        // The id is bound as text through the placeholder and compared with the key column; the
        // first row is returned, or null when nothing matches or queryList swallowed an error and
        // gave back an empty list.
        String selection = idColumn + " = ?";
        String[] selectionArgs = new String[] { Integer.toString(id) };
        List<T> list = queryList(null, selection, selectionArgs, null,
                null, null, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 自定义查询
     * */
    public List<T> queryRaw(String sql, String[] selectionArgs){
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try{
            // The close in finally runs only if open returned, so a failed open never lowers a
            // count it did not raise. Any exception, including a reflection failure inside
            // fillEntities, is only logged, and the rows filled before it are still returned.
            db = DatabaseManager.getInstance(dbHelper).open();
            if (db != null && db.isOpen()){
                cursor = db.rawQuery(sql, selectionArgs);
                //填充对象
                fillEntities(list, cursor);
            }
        }catch(Exception e){
            android.util.Log.i("lwxkey", "数据库查询错误 : " + e.toString());
        }finally{
            if (cursor != null)
                cursor.close();
            if (db != null)
                DatabaseManager.getInstance(dbHelper).close();
        }
        return list;
    }

    /**
     * 查询所有数据
     * */
    public List<T> findAll() {
        // All-null arguments select every column of every row with no ordering.
        return queryList(null, null, null, null, null, null, null);
    }

    /**
     * 查询所有数据,返回Cursor
     * */
    public Cursor queryAllCursor(){
        return queryCursor(null, null, null, null, null, null, null);
    }

    /**
     * 查询,返回Cursor
     * */
    public Cursor queryCursor(String[] columns, String selection,
                              String[] selectionArgs, String groupBy, String having,
                              String orderBy, String limit) {

        Cursor cursor = null;

        try{
            // The database is opened here but never released, and the cursor is handed back open:
            // the caller must close the cursor. Any exception is swallowed and null is returned.
            SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).open();
            if ( db != null && db.isOpen()){
                cursor =db.query(tableName, columns, selection,
                        selectionArgs, groupBy, having, orderBy, limit);
            }
        }catch(Exception e){}

        return cursor;
    }

    /**
     * 查询,返回List
     * */
    public List<T> queryList(String[] columns, String selection,
                             String[] selectionArgs, String groupBy, String having,
                             String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // Same open, query, fill and close sequence as queryRaw, but the SQL is built from
            // tableName and the given clauses. On error the failure is logged only when App.DEBUG
            // is on.
            db = DatabaseManager.getInstance(dbHelper).open();
            if (db != null && db.isOpen()) {
                cursor = db.query(tableName, columns, selection,
                        selectionArgs, groupBy, having, orderBy, limit);
                fillEntities(list, cursor);
            }
        } catch (Exception e) {
            log("数据库查找失败 -- " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DatabaseManager.getInstance(dbHelper).close();
        }
        return list;
    }

    /**
     * 填充对象
     * */
    private void fillEntities(List list, Cursor cursor) throws IllegalAccessException, InstantiationException {
        // Each row yields one new T from its no-argument constructor, so T needs an accessible
        // one. Each @Column field is read from the column of the same name with the getter that
        // matches the field's Java type; field types not listed below, such as boolean, are left
        // at their default.
        while (cursor.moveToNext()) {
            T entity = entityClass.newInstance();
            for (Field field : entityClass.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    Column column = field.getAnnotation(Column.class);
                    field.setAccessible(true);
                    Class type = field.getType();
                    if (int.class == type || Integer.class == type) {
                        int value = cursor.getInt(cursor.getColumnIndex(column
                                .name()));
                        field.set(entity, value);
                    } else if (String.class == type) {
                        String value = cursor.getString(cursor
                                .getColumnIndex(column.name()));
                        field.set(entity, value);
                    } else if (long.class == type || Long.class == type) {
                        long value = cursor.getLong(cursor.getColumnIndex(column
                                .name()));
                        field.set(entity, value);
                    } else if (float.class == type || Float.class == type) {
                        float value = cursor.getFloat(cursor
                                .getColumnIndex(column.name()));
                        field.set(entity, value);
                    } else if (short.class == type || Short.class == type) {
                        short value = cursor.getShort(cursor
                                .getColumnIndex(column.name()));
                        field.set(entity, value);
                    } else if (double.class == type || Double.class == type) {
                        double value = cursor.getDouble(cursor
                                .getColumnIndex(column.name()));
                        field.set(entity, value);
                    } else if (byte[].class == type) {
                        byte[] value = cursor.getBlob(cursor.getColumnIndex(column
                                .name()));
                        field.set(entity, value);
                    } else if (char.class == type) {
                        String value = cursor.getString(cursor
                                .getColumnIndex(column.name()));
                        if (value != null && value.length() > 0) {
                            field.set(entity, value.charAt(0));
                        }
                    }
                }
            }
            list.add(entity);
        }
    }

    /**
     * 插入
     * */
    public long insert(T entity) {
        SQLiteDatabase db = null;
        // Stays 0 when the database is not open or an exception is thrown; otherwise it is the
        // result of SQLiteDatabase.insert, which is -1 if the row could not be inserted.
        long rowId = 0;
        try {
            db = DatabaseManager.getInstance(dbHelper).open();
            if (db != null && db.isOpen()){
                ContentValues cv = new ContentValues();
                // In "create" mode the @Id field is left out, so the key column is not written by
                // the insert.
                fillContentValues(entity, cv, "create");
                rowId = db.insert(tableName, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                DatabaseManager.getInstance(dbHelper).close();
        }
        return rowId;
    }

    /**
     * 批量插入
     * type = 0:顺序插入表，按照集合顺序取数据插入，rowID顺序和集合顺序一致
     * type = 1:倒序插入表，按照集合顺序倒向取数据插入，根据插入的行ID进行排序可以得到正向的插入记录。rowID顺序和集合顺序相反例如：
     * - - - >>>  这样插入的结果是：- - - >>>
     * - - - >>>  这样插入的结果是：< < < - - -
     * */
    public List<Long> insertAll(int type, List<T> entity) {
        List<Long> ids = new ArrayList<Long>();
        // One open and one transaction cover the whole batch; an empty list still opens, begins
        // and ends a transaction and closes.
        SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).open();
        if (db != null && db.isOpen()) {
            //手动提交插入
            db.beginTransaction();
            try {
                // Any type other than 0 takes the reverse branch.
                if (type == 0) {
                    for (int i = 0; i < entity.size(); i++) {
                        ContentValues cv = new ContentValues();
                        fillContentValues(entity.get(i), cv, "create");

                        // If the handle was closed elsewhere during the loop, a fresh one is taken
                        // from the manager before the next insert.
                        if (!db.isOpen()){
                            db = DatabaseManager.getInstance(dbHelper).open();
                        }

                        long id = db.insert(tableName, null, cv);
                        ids.add(id);
                    }
                } else {
                    for (int i = entity.size() - 1; i >= 0; i--) {
                        ContentValues cv = new ContentValues();
                        fillContentValues(entity.get(i), cv, "create");

                        if (!db.isOpen()){
                            db = DatabaseManager.getInstance(dbHelper).open();
                        }

                        long id = db.insert(tableName, null, cv);
                        // A failed insert adds -1, so ids always has one entry per processed
                        // element.
                        ids.add(id);
                    }
                    //反转集合
                    Collections.reverse(ids);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            // This close matches the single open at the top of the method.
            DatabaseManager.getInstance(dbHelper).close();
        }
        return ids;
    }

    /**
     * 删除所有
     * */
    public void deleteAll() {
        SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).open();
        if (db != null && db.isOpen()){
            // Removes every row whose key is 0 or more. Example: keys -1, 0 and 5 leave only the
            // row with -1.
            String where = idColumn + " >= ?";
            String[] whereValue = { Integer.toString(0) };
            db.delete(tableName, where, whereValue);
            DatabaseManager.getInstance(dbHelper).close();
        }
    }

    /**
     * 根据主键删除数据
     * */
    public int deleteById(int id) {
        SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).open();
        int result = 0;
        if (db != null && db.isOpen()){
            String where = idColumn + " = ?";
            String[] whereValue = {Integer.toString(id)};
            // delete returns the number of rows removed, 0 when the id matches nothing.
            result = db.delete(tableName, where, whereValue);
            DatabaseManager.getInstance(dbHelper).close();
        }
        return result;
    }

    /**
     * 根据指定key删除数据
     * */
    public void deleteByKey(String id) {
        // Same as deleteById but the key is bound exactly as given, and the row count is
        // discarded.
        SQLiteDatabase db = DatabaseManager.getInstance(dbHelper).open();
        if (db != null && db.isOpen()){
            String where = idColumn + " = ?";
            String[] whereValue = {id};
            db.delete(tableName, where, whereValue);
            DatabaseManager.getInstance(dbHelper).close();
        }
    }

    /**
     * 根据主键更新
     * */
    public int update(T entity) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = DatabaseManager.getInstance(dbHelper).open();
            // Relies on "update" mode keeping the @Id value in cv: it is read back for the where
            // clause, then removed so the key itself is not rewritten. A null id is absent from
            // cv, so cv.get returns null and toString throws; a non-numeric id makes parseInt
            // throw; both are caught and 0 is returned.
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                fillContentValues(entity, cv, "update");
                String where = idColumn + " = ?";
                int id = Integer.parseInt(cv.get(idColumn).toString());
                cv.remove(idColumn);
                String[] whereValue = { Integer.toString(id) };
                result = db.update(tableName, cv, where, whereValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                DatabaseManager.getInstance(dbHelper).close();
        }
        return result;
    }

    /**
     * 填充ContentValues
     * */
    private void fillContentValues(T entity, ContentValues cv, String type) throws IllegalAccessException {
        // Only @Column fields are copied, each under its column name.
        Field[] fields = entityClass.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                field.setAccessible(true);

                Object value = field.get(entity);

                // Null fields are skipped, so on update a null field leaves its stored column
                // unchanged, and on insert that column is simply not supplied.
                if (value != null) {
                    if ("create".equals(type) && field.isAnnotationPresent(Id.class)) {
                        continue;
                    }
                    // A byte array is stored as a blob; every other value as its toString() text,
                    // relying on SQLite column affinity to convert it.
                    if (value instanceof byte[]) {
                        cv.put(column.name(), (byte[]) value);
                    } else {
                        cv.put(column.name(), value.toString());
                    }
                }
            }
        }
    }


    /**
     * 根据自定义列查找其 _id
     * */
    public int queryId(String idName, String id) {
        // Returns the _id column of the first row where idName equals id, or -1 when no row
        // matches or queryCursor returned null. The table must have a column named _id.
        int _id = -1;
        Cursor cursor = queryCursor(null, idName + "=?",
                new String[] { id }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                _id = cursor.getInt(idIndex);
            }
        }

        // The cursor from queryCursor is owned here and closed on every path, whether or not a row
        // was found.
        if (cursor != null) {
            cursor.close();
        }
        return _id;
    }


    /**
     * 根据自定义两列查找其 _id
     * */
    public int queryIdByTwoColumns(String idName, String id, String id2Name, String id2) {
        int _id = -1;

        // Both conditions must hold; as in queryId, only the first matching row's _id is returned,
        // else -1.
        Cursor cursor = queryCursor(null,
                idName + "=? AND " + id2Name + "=? ",
                new String[] { id, id2 },
                null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                _id = cursor.getInt(idIndex);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return _id;
    }


}
