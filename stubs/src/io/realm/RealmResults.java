/* Replacement for Realm's RealmResults (see io.realm.Realm): the rows a query found. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        // Holds a fixed copy, so rows added or deleted elsewhere do not show here, unlike Realm's
        // live results.
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String field, Sort order) {
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> ((Comparable<Object>) Realm.get(a, field)).compareTo(Realm.get(b, field)));
        if (order == Sort.DESCENDING) {
            Collections.reverse(sorted);
        }
        return new RealmResults<>(realm, sorted);
    }

    public boolean deleteLastFromRealm() {
        if (rows.isEmpty()) {
            return false;
        }
        realm.checkInTransaction();
        rows.remove(rows.size() - 1).deleteFromRealm();
        return true;
    }
}
