// Stand-in for the backend SDK's query (cn.leancloud): finds and counts records of one class in the
// in-memory store by key values, in the order they were stored, and hands out copies of them.
package cn.leancloud;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LCQuery<T extends LCObject> {
    private final String className;
    private final Map<String, Collection<?>> conditions = new LinkedHashMap<>();
    private int skip = 0;
    /**
     * Left at 0, a find returns every match, unlike the SDK, whose server returns at most 100
     * records when no limit is set.
     */
    private int limit = 0;

    public LCQuery(String className) {
        this.className = className;
    }

    public LCQuery<T> whereEqualTo(String key, Object value) {
        return whereContainedIn(key, Collections.singletonList(value));
    }

    public LCQuery<T> whereContainedIn(String key, Collection<?> values) {
        conditions.put(key, values);
        return this;
    }

    public LCQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** A limit of 0 or less sets no limit. */
    public LCQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Observable<List<T>> findInBackground() {
        return LCObject.background(() -> {
            List<T> found = new ArrayList<>();
            List<T> all = matches();
            for (int i = Math.max(skip, 0); i < all.size() && (limit <= 0 || found.size() < limit); i++) {
                found.add((T) all.get(i).copy());
            }
            return found;
        });
    }

    public Observable<Integer> countInBackground() {
        return LCObject.background(() -> matches().size());
    }

    @SuppressWarnings("unchecked")
    private List<T> matches() {
        List<T> result = new ArrayList<>();
        for (LCObject object : LCObject.table(className)) {
            boolean match = true;
            for (Map.Entry<String, Collection<?>> condition : conditions.entrySet()) {
                boolean any = false;
                for (Object value : condition.getValue()) {
                    any |= LCObject.same(object.get(condition.getKey()), value);
                }
                match &= any;
            }
            if (match) {
                result.add((T) object);
            }
        }
        return result;
    }
}
