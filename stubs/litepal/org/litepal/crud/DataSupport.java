// Stands in for LitePal 1.x's org.litepal.crud.DataSupport (no registry serves LitePal): the base
// class of the app's stored models. Each model class is one table in LitePal's SQLite database,
// with a column per field (read by reflection) and an "id" key; values always go in as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class DataSupport {
    /** The row id once saved or loaded; transient so that Gson leaves it out. */
    transient long baseObjId;

    public static int count(Class<?> modelClass) {
        Table t = Table.of(modelClass);
        return (int) DatabaseUtils.queryNumEntries(t.db, t.name);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table t = Table.of(modelClass);
        return t.db.delete(t.name, clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Table t = Table.of(modelClass);
        return t.db.update(t.name, values, clause(conditions), args(conditions));
    }

    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Inserts this object as a new row, or writes it back to its row if it has one. */
    public void saveThrows() {
        Table t = Table.of(getClass());
        ContentValues values = t.values(this);
        if (baseObjId > 0) {
            t.db.update(t.name, values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            t.setId(this, t.db.insertOrThrow(t.name, null, values));
        }
    }

    /** Writes this object over the rows that match the conditions, or saves it when none does. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        try {
            Table t = Table.of(getClass());
            List<? extends DataSupport> found = new ClusterQuery().where(conditions).find(getClass());
            if (found.isEmpty()) {
                saveThrows();
            } else {
                t.db.update(t.name, t.values(this), clause(conditions), args(conditions));
                t.setId(this, found.get(0).baseObjId);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** One model class's table: its name and the fields stored in its columns. */
    static final class Table {
        private static final Map<Class<?>, Table> TABLES = new HashMap<>();

        final SQLiteDatabase db;
        final String name;
        final Class<?> type;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field idField;

        static synchronized Table of(Class<?> type) {
            SQLiteDatabase db = LitePal.getDatabase();
            Table t = TABLES.get(type);
            if (t == null || t.db != db) {
                t = new Table(db, type);
                TABLES.put(type, t);
            }
            return t;
        }

        private Table(SQLiteDatabase db, Class<?> type) {
            this.db = db;
            this.type = type;
            this.name = type.getSimpleName().toLowerCase(Locale.ROOT);
            for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || sqlType(f.getType()) == null) continue;
                    f.setAccessible(true);
                    String key = f.getName().toLowerCase(Locale.ROOT);
                    if (key.equals("id") && (f.getType() == int.class || f.getType() == long.class
                            || f.getType() == Integer.class || f.getType() == Long.class)) {
                        idField = f;
                    } else if (!columns.containsKey(key)) {
                        columns.put(key, f);
                    }
                }
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns.values()) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            db.execSQL(sql.append(')').toString());
            // A table made by an older version of the model gets the columns it lacks.
            Set<String> existing = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null);
            try {
                while (c.moveToNext()) existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            } finally {
                c.close();
            }
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                if (!existing.contains(e.getKey())) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + e.getValue().getName() + ' ' + sqlType(e.getValue().getType()));
                }
            }
        }

        private static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                    || t == boolean.class || t == Boolean.class || t == Date.class) return "INTEGER";
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
            if (t == String.class || t == char.class || t == Character.class) return "TEXT";
            return null;
        }

        ContentValues values(Object model) {
            ContentValues cv = new ContentValues();
            try {
                for (Field f : columns.values()) {
                    Object v = f.get(model);
                    String k = f.getName();
                    if (v == null) cv.putNull(k);
                    else if (v instanceof Boolean) cv.put(k, (Boolean) v);
                    else if (v instanceof Date) cv.put(k, ((Date) v).getTime());
                    else if (v instanceof Character) cv.put(k, v.toString());
                    else if (v instanceof Float || v instanceof Double) cv.put(k, ((Number) v).doubleValue());
                    else if (v instanceof Number) cv.put(k, ((Number) v).longValue());
                    else cv.put(k, (String) v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return cv;
        }

        void setId(DataSupport model, long id) {
            model.baseObjId = id;
            if (idField == null) return;
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) idField.set(model, (int) id);
                else idField.set(model, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Makes a model object from the cursor's current row. */
        Object read(Cursor c) throws ReflectiveOperationException {
            Object model = newInstance();
            for (int i = 0; i < c.getColumnCount(); i++) {
                String key = c.getColumnName(i).toLowerCase(Locale.ROOT);
                if (key.equals("id")) {
                    setId((DataSupport) model, c.getLong(i));
                    continue;
                }
                Field f = columns.get(key);
                if (f == null) continue;
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) f.set(model, null);
                } else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else if (t == Date.class) f.set(model, new Date(c.getLong(i)));
                else if (t == char.class || t == Character.class) {
                    String s = c.getString(i);
                    if (!s.isEmpty()) f.set(model, s.charAt(0));
                } else f.set(model, c.getString(i));
            }
            return model;
        }

        /** The no-argument constructor, or else the shortest one given neutral arguments. */
        private Object newInstance() throws ReflectiveOperationException {
            Constructor<?> best = null;
            for (Constructor<?> k : type.getDeclaredConstructors()) {
                if (k.isSynthetic()) continue;
                if (best == null || k.getParameterTypes().length < best.getParameterTypes().length) best = k;
            }
            if (best == null) throw new InstantiationException(type.getName());
            best.setAccessible(true);
            Class<?>[] p = best.getParameterTypes();
            Object[] a = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                if (p[i] == boolean.class) a[i] = false;
                else if (p[i] == char.class) a[i] = '\0';
                else if (p[i] == String.class) a[i] = "";
                else if (p[i] == long.class) a[i] = 0L;
                else if (p[i] == float.class) a[i] = 0f;
                else if (p[i] == double.class) a[i] = 0d;
                else if (p[i] == short.class) a[i] = (short) 0;
                else if (p[i] == byte.class) a[i] = (byte) 0;
                else if (p[i] == int.class) a[i] = 0;
            }
            return best.newInstance(a);
        }
    }
}
