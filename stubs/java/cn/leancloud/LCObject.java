// Stand-in for the backend SDK's stored object (cn.leancloud): a record of one class in the
// in-memory store that every stand-in class shares in this process. Background calls run when
// subscribed, on the caller's thread. A query hands out copies of the stored records: a change
// stays the copy's own until the copy is saved.
package cn.leancloud;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LCObject implements Cloneable {
    /** Class name to its records. */
    static final Map<String, List<LCObject>> TABLES = new HashMap<>();
    private static int lastId = 0;

    final String className;
    String objectId;
    /** Shared by every view of one record (see createWithoutData and LCUser.cast). */
    Map<String, Object> data = new HashMap<>();

    public LCObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Object get(String key) {
        return "objectId".equals(key) ? objectId : data.get(key);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    /** Puts each of attr's entries; null puts none. */
    void putAll(Map<String, Object> attr) {
        if (attr != null) {
            data.putAll(attr);
        }
    }

    /** Stores a new record under a fresh object id, or writes this copy's fields to the stored record. */
    public Observable<LCObject> saveInBackground() {
        return background(() -> {
            LCObject stored = objectId == null ? null : find(className, objectId);
            if (stored != null) {
                stored.putAll(data);
            } else {
                store();
            }
            return this;
        });
    }

    /** Emits whether a record with this object id was there to delete. */
    public Observable<Boolean> deleteInBackground() {
        return background(() -> table(className).removeIf(o -> same(o, this)));
    }

    void store() {
        if (objectId == null) {
            objectId = "o" + (++lastId);
            table(className).add(this);
        }
    }

    /** A copy of this record with fields of its own. */
    LCObject copy() {
        try {
            LCObject copy = (LCObject) clone();
            copy.data = new HashMap<>(data);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored record of that class and id, or null. */
    static LCObject find(String className, String objectId) {
        for (LCObject stored : table(className)) {
            if (stored.objectId.equals(objectId)) {
                return stored;
            }
        }
        return null;
    }

    /** A view of the stored record with that id, or an empty pointer when none is stored. */
    public static <T extends LCObject> T createWithoutData(Class<T> clazz, String objectId) throws LCException {
        T object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new LCException(LCException.OPERATION_FORBIDDEN, "cannot create " + clazz.getName());
        }
        object.objectId = objectId;
        LCObject stored = find(object.className, objectId);
        if (stored != null) {
            object.data = stored.data;
        }
        return object;
    }

    static <T extends LCObject> T view(LCObject source, Class<T> clazz) {
        if (source == null || clazz.isInstance(source)) {
            return clazz.cast(source);
        }
        try {
            T object = createWithoutData(clazz, source.objectId);
            object.data = source.data;
            return object;
        } catch (LCException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static List<LCObject> table(String className) {
        List<LCObject> table = TABLES.get(className);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(className, table);
        }
        return table;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof LCObject && b instanceof LCObject) {
            String id = ((LCObject) a).objectId;
            return id != null && id.equals(((LCObject) b).objectId);
        }
        return a == null ? b == null : a.equals(b);
    }

    /** A backend call: runs on subscribe, and fails while the backend is not set up. */
    static <T> Observable<T> background(final Callable<T> call) {
        return Observable.fromCallable(() -> {
            LCBackend.checkInitialized();
            return call.call();
        });
    }
}
