/*
 * Creates one SQLite table per entity class from its field annotations and rebuilds the tables on
 * a version change. createTableSql reads each class's own @Column fields, picks the SQL type from
 * the Java field type through sqlType, and marks @Id and @Unique columns. onCreate runs that
 * statement for each class, and onUpgrade drops every table before calling onCreate again.
 */
package lib.frame.module.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;
import lib.frame.module.db.annotation.Unique;

/**
 * 按实体类的 @Table、@Column、@Id、@Unique 注解建表的 SQLiteOpenHelper；
 * 版本升级时删表重建。
 */
public class SmartDBHelper extends SQLiteOpenHelper {

    private final Class[] entityClasses;

    public SmartDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class[] entityClasses) {
        super(context, name, factory, version);
        this.entityClasses = entityClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class entityClass : entityClasses) {
            db.execSQL(createTableSql(entityClass));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class entityClass : entityClasses) {
            // All stored rows are lost on upgrade, since the tables are recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + tableName(entityClass));
        }
        onCreate(db);
    }

    public static String tableName(Class<?> entityClass) {
        Table table = entityClass.getAnnotation(Table.class);
        return table != null ? table.name() : entityClass.getSimpleName();
    }

    /**
     * 由类自己声明的 @Column 字段组成的建表语句
     */
    static String createTableSql(Class<?> entityClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityClass)).append(" (");
        boolean first = true;
        // Only fields declared by the class itself count, not inherited ones, and the column order
        // follows getDeclaredFields.
        for (Field field : entityClass.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column.name()).append(' ');
            // An @Id column is always INTEGER PRIMARY KEY AUTOINCREMENT whatever its Java type,
            // and @Unique is not applied to it.
            if (field.isAnnotationPresent(Id.class)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            // The type and length in @Column are not read; for DownloadInfo this yields "_index
            // INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE, save_path TEXT, ...".
            sql.append(sqlType(field.getType()));
            if (field.isAnnotationPresent(Unique.class)) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        // Whole-number and boolean types map to INTEGER, float and double to REAL, and every other
        // type, including String and char, to TEXT.
        if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
