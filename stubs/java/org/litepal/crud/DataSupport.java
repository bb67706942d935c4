// Stand-in for LitePal's org.litepal.crud.DataSupport (not the vendor's code): stores model objects in SQLite, one table per model class, columns from its simple-typed instance fields.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every table has an "id INTEGER PRIMARY KEY AUTOINCREMENT" column. A model field named id
 * (int/long or their boxes, in the class or a superclass) is bound to it: save() writes the new
 * row id back into it, and a model whose id is already set is updated instead of inserted.
 * Tables are created on first use. Conditions are {selection with ?, arg1, arg2...} and go to
 * SQLite unchanged, so column names may be written in any case.
 */
public class DataSupport {

    /**
     * LitePal reads the database name and version from its litepal.xml configuration, but this
     * stub ignores any such file and always opens litepal.db at version 1, with onCreate and
     * onUpgrade doing nothing.
     */
    private static final String DB_NAME = "litepal.db";

    private static final Map<Class<?>, Table> sTables = new HashMap<>();
    private static final Set<String> sCreatedTables = new HashSet<>();
    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /**
     * Sets the given values on every row matching the conditions; returns the number of rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Table table = table(modelClass);
        return database(table).update(table.name, values, selection(conditions), selectionArgs(conditions));
    }

    /**
     * Deletes the rows matching the conditions; no conditions, or an empty selection, deletes all rows.
     * Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table table = table(modelClass);
        return database(table).delete(table.name, selection(conditions), selectionArgs(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        Table table = table(modelClass);
        return database(table).delete(table.name, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Inserts this object, or updates its row when its id is already set. Returns false when the
     * database rejects it.
     */
    public boolean save() {
        try {
            Table table = table(getClass());
            SQLiteDatabase db = database(table);
            ContentValues values = new ContentValues();
            for (Field field : table.columns) {
                putValue(values, field.getName(), field.get(this));
            }
            long id = 0;
            if (table.idField != null) {
                Object current = table.idField.get(this);
                id = current == null ? 0 : ((Number) current).longValue();
            }
            if (id > 0 && db.update(table.name, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            // 已有id但行不存在时按新记录插入
            long rowId = db.insert(table.name, "id", values);
            if (rowId == -1) {
                return false;
            }
            if (table.idField != null) {
                Class<?> type = table.idField.getType();
                if (type == int.class || type == Integer.class) {
                    table.idField.set(this, (int) rowId);
                } else {
                    table.idField.set(this, rowId);
                }
            }
            return true;
        } catch (IllegalAccessException | SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        Table table = table(modelClass);
        String[] columns = new String[table.columns.size() + 1];
        columns[0] = "id";
        for (int i = 0; i < table.columns.size(); i++) {
            columns[i + 1] = table.columns.get(i).getName();
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = database(table).query(table.name, columns, selection(conditions), selectionArgs(conditions),
                null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                if (table.idField != null) {
                    setValue(model, table.idField, cursor, 0);
                }
                for (int i = 0; i < table.columns.size(); i++) {
                    setValue(model, table.columns.get(i), cursor, i + 1);
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName() + " from its no-arg constructor", e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String selection(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    private static String[] selectionArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        }
    }

    private static void setValue(Object model, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            // 基本类型保留默认值
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else {
            value = cursor.getFloat(index);
        }
        field.set(model, value);
    }

    /**
     * SQLite column type for a storable field type, or null when the field is not stored.
     */
    private static String sqlType(Class<?> type) {
        // LitePal also maps other field types, such as java.util.Date. In this stub a field of any
        // type not listed here, Date included, gets no column, so it is neither saved nor read
        // back.
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static synchronized Table table(Class<?> modelClass) {
        Table table = sTables.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            sTables.put(modelClass, table);
        }
        return table;
    }

    /**
     * Opens the database for the current application context and creates or extends the table
     * on first use.
     */
    private static synchronized SQLiteDatabase database(Table table) {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sHelperContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelperContext = context;
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            sCreatedTables.clear();
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // LitePal changes a table's structure only when the version in litepal.xml is raised. Here
        // no version is involved: the first time each table is used after the helper opens, it is
        // created and any column it lacks is added, and no column is ever dropped.
        if (sCreatedTables.add(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : table.columns) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            // 表已存在但缺少新字段时补列
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(1).toLowerCase(Locale.ROOT));
                }
            } finally {
                cursor.close();
            }
            for (Field field : table.columns) {
                if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
                }
            }
        }
        return db;
    }

    /**
     * Table name and stored fields of one model class.
     */
    private static final class Table {
        final String name;
        final Field idField;
        final List<Field> columns = new ArrayList<>();

        Table(Class<?> modelClass) {
            name = modelClass.getSimpleName();
            Field id = null;
            Set<String> seen = new HashSet<>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    String key = field.getName().toLowerCase(Locale.ROOT);
                    if (key.equals("id")) {
                        if (id == null && (type == int.class || type == Integer.class || type == long.class || type == Long.class)) {
                            field.setAccessible(true);
                            id = field;
                        }
                        continue;
                    }
                    if (sqlType(type) == null || !seen.add(key)) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
            idField = id;
        }
    }
}
