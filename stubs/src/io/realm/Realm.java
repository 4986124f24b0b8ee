/*
 * Replacement for Realm Java (io.realm), whose registry builds need Android's native core and do
 * not run on a plain JVM. It keeps the objects of each RealmObject class in memory, writes them to
 * a JSON file in the app's files folder when a write transaction commits, and reads them back from
 * there on start and when a transaction is cancelled. Only the calls the app makes are here.
 */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static File defaultFile;
    private static Realm defaultInstance;

    private final File file;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private boolean inTransaction;

    private Realm(File file) {
        this.file = file;
        load();
    }

    public static synchronized void init(Context context) {
        File f = new File(context.getFilesDir(), "default.realm.json");
        if (!f.equals(defaultFile)) {
            defaultFile = f;
            defaultInstance = null;
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultFile == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // One instance serves every thread and caller here, while Realm keeps a separate instance
        // per thread and refuses use from another thread.
        if (defaultInstance == null) {
            defaultInstance = new Realm(defaultFile);
        }
        return defaultInstance;
    }

    /**
     * Does nothing in this stub; in Realm it turns automatic refresh of the instance on or off.
     */
    public void setAutoRefresh(boolean autoRefresh) {
    }

    /**
     * Does nothing in this stub, so the shared instance stays open; Realm counts opens and closes
     * the instance when that count reaches zero.
     */
    public void close() {
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        save();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        load();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            object.realm = this;
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // The query works on a copy of the rows taken now, so later writes never reach it or its
        // results, whereas Realm's results update live.
        return new RealmQuery<>(this, (List<E>) (List<?>) new ArrayList<>(table(clazz)));
    }

    void remove(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    static Object get(RealmObject row, String name) {
        try {
            Field field = row.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private void save() {
        try {
            JSONObject all = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject row : table.getValue()) {
                    JSONObject json = new JSONObject();
                    for (Field field : fields(table.getKey())) {
                        json.put(field.getName(), field.get(row) == null ? JSONObject.NULL : field.get(row));
                    }
                    rows.put(json);
                }
                all.put(table.getKey().getName(), rows);
            }
            Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IllegalAccessException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() {
        tables.clear();
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
                String name = it.next();
                Class<?> clazz = Class.forName(name);
                JSONArray rows = all.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    RealmObject row = (RealmObject) clazz.getDeclaredConstructor().newInstance();
                    row.realm = this;
                    for (Field field : fields(clazz)) {
                        if (json.isNull(field.getName())) {
                            continue;
                        }
                        Class<?> type = field.getType();
                        if (type == long.class) {
                            field.setLong(row, json.getLong(field.getName()));
                        } else if (type == int.class) {
                            field.setInt(row, json.getInt(field.getName()));
                        } else if (type == boolean.class) {
                            field.setBoolean(row, json.getBoolean(field.getName()));
                        } else if (type == double.class) {
                            field.setDouble(row, json.getDouble(field.getName()));
                        } else {
                            field.set(row, json.getString(field.getName()));
                        }
                    }
                    table(clazz).add(row);
                }
            }
        } catch (JSONException | ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
