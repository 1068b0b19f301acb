// Stand-in for Firebase Firestore's Query: filters, orderings, cursors and a limit, run over the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String collection;
    private final List<Object[]> filters = new ArrayList<>(); // {field, op (0 ==, 1 >=, -1 <=), value}
    private final List<Object[]> orders = new ArrayList<>();  // {field, Direction}
    private long limit = -1;
    private List<Object> startAt, endAt;

    Query(String collection) {
        this.collection = collection;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, 0, value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, 1, value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, -1, value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orders.add(new Object[]{field, direction});
        return q;
    }

    /**
     * Any limit is accepted here, and a negative one means no limit; Firestore throws for a limit
     * that is not positive.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Query startAt(Object... fieldValues) {
        Query q = copy();
        q.startAt = Values.toList(Arrays.asList(fieldValues));
        return q;
    }

    public Query endAt(Object... fieldValues) {
        Query q = copy();
        q.endAt = Values.toList(Arrays.asList(fieldValues));
        return q;
    }

    public Task<QuerySnapshot> get() {
        if (FirebaseFirestore.offline) return FirebaseFirestore.unavailable();
        List<Object[]> order = new ArrayList<>(orders);
        for (Object[] f : filters) // an inequality with no orderBy orders by its field
            if (order.isEmpty() && (int) f[1] != 0) order.add(new Object[]{f[0], Direction.ASCENDING});
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (FirebaseFirestore.STORE) {
            for (Map.Entry<String, Map<String, Object>> e : FirebaseFirestore.docs(collection).entrySet())
                if (matches(e.getValue(), order)) found.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
        }
        boolean lastDesc = !order.isEmpty() && order.get(order.size() - 1)[1] == Direction.DESCENDING;
        Comparator<DocumentSnapshot> byId = (a, b) -> Values.compare(a.getId(), b.getId()) * (lastDesc ? -1 : 1);
        found.sort((a, b) -> {
            int c = compareToCursor(a, order, orderValues(b, order));
            return c != 0 ? c : byId.compare(a, b);
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot d : found) {
            if (startAt != null && compareToCursor(d, order, startAt) < 0) continue;
            if (endAt != null && compareToCursor(d, order, endAt) > 0) continue;
            if (limit >= 0 && result.size() >= limit) break;
            result.add(d);
        }
        // The task is already complete when returned, whereas a Firestore query completes later,
        // after reading the server or its cache.
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private Query where(String field, int op, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, op, Values.normalize(value)});
        return q;
    }

    private Query copy() {
        Query q = new Query(collection);
        q.filters.addAll(filters);
        q.orders.addAll(orders);
        q.limit = limit;
        q.startAt = startAt;
        q.endAt = endAt;
        return q;
    }

    private boolean matches(Map<String, Object> doc, List<Object[]> order) {
        for (Object[] o : order) if (!doc.containsKey(o[0])) return false;
        for (Object[] f : filters) {
            if (!doc.containsKey(f[0])) return false;
            Object v = doc.get(f[0]);
            if (Values.rank(v) != Values.rank(f[2])) return false; // values of other types never match
            int c = Values.compare(v, f[2]), op = (int) f[1];
            if (op == 0 ? c != 0 : c * op < 0) return false;
        }
        return true;
    }

    private static List<Object> orderValues(DocumentSnapshot d, List<Object[]> order) {
        List<Object> values = new ArrayList<>();
        for (Object[] o : order) values.add(d.data.get(o[0]));
        return values;
    }

    /** Compares a document with cursor values given for the first orderBy fields. */
    private static int compareToCursor(DocumentSnapshot d, List<Object[]> order, List<Object> cursor) {
        // Cursor values past the number of orderBy fields are ignored here, whereas Firestore
        // throws when a cursor has more values than there are orderBy clauses.
        for (int i = 0; i < cursor.size() && i < order.size(); i++) {
            int c = Values.compare(d.data.get(order.get(i)[0]), cursor.get(i));
            if (c != 0) return order.get(i)[1] == Direction.DESCENDING ? -c : c;
        }
        return 0;
    }
}
