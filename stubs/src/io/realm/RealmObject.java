/* Replacement for Realm's RealmObject (see io.realm.Realm): a row that the store holds. */
package io.realm;

public abstract class RealmObject {
    Realm realm;

    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not managed by Realm");
        }
        realm.remove(this);
        realm = null;
    }
}
