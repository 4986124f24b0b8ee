/* Replacement for Realm's RealmQuery (see io.realm.Realm): filters the rows of one class. */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final List<E> rows;

    RealmQuery(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    /**
     * A dotted path naming a linked object's field throws IllegalArgumentException here, unlike
     * Realm, which follows the link.
     */
    public RealmQuery<E> equalTo(String field, Long value) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            Object v = Realm.get(row, field);
            if (v != null && value != null && ((Number) v).longValue() == value || v == null && value == null) {
                kept.add(row);
            }
        }
        return new RealmQuery<>(realm, kept);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            if (Objects.equals(Realm.get(row, field), value)) {
                kept.add(row);
            }
        }
        return new RealmQuery<>(realm, kept);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
