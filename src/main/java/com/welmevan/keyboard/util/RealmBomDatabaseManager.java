/*
 * Keeps a capped, Realm-backed list of recently used boms. openConnection must run before any
 * other method because it creates the realm that every query uses, and closedConnection releases
 * it. adjustRecentBoms records a use: a known id only gets its timestamp refreshed, while a new
 * one is inserted, after the oldest entry is evicted once 20 are stored. getRecentBoms reads the
 * entries back newest first as BomNetwork objects. Failed writes cancel their transaction and log;
 * failed inserts and deletes also show a toast.
 */
package com.welmevan.keyboard.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welmevan.keyboard.model.BomDatabase;
import com.welmevan.keyboard.model.BomNetwork;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmBomDatabaseManager implements RealmBomDatabaseService {

    private static final String TAG = RealmBomDatabaseManager.class.getName();
    private final Context mContext;
    /**
     * Null until openConnection runs; every method below dereferences it.
     */
    private Realm realm;

    public RealmBomDatabaseManager(Context context) {
        mContext = context;
    }

    public void openConnection() {
        Realm.init(mContext);
        realm = Realm.getDefaultInstance();
        realm.setAutoRefresh(true);
    }

    public void closedConnection() {
        realm.close();
    }

    public void adjustRecentBoms(BomNetwork bomImages) {
        // The id string must parse as a long. A non-numeric id throws NumberFormatException here,
        // before anything is written.
        if (bomExistOnDb(Long.parseLong(bomImages.getId()))) {
            updateBomTimestamp(Long.parseLong(bomImages.getId()));
        } else {
            // Eviction happens only when exactly 20 rows exist, so adding a 21st id removes the
            // oldest first and the count stays at 20.
            if (currentRecentBomNumber() == 20) {
                deleteLastBom();
            }
            insertData(bomImages);
        }
    }

    private boolean bomExistOnDb(long id) {
        return realm.where(BomDatabase.class)
                .equalTo("id", id).findFirst() != null;
    }

    /**
     * Number of boms currently stored in the database.
     */
    private int currentRecentBomNumber() {
        return realm.where(BomDatabase.class)
                .findAll().size();
    }

    @Override
    public boolean insertData(BomNetwork bom) {
        boolean isInsertSuccessful = true;
        try {
            realm.beginTransaction();
            BomDatabase bomDatabase = realm.createObject(BomDatabase.class);

            // Because parsing happens inside the transaction, a bad id cancels the begun
            // transaction and returns false rather than leaving a half-filled row.
            long id = Long.parseLong(bom.getId());
            // Null fields are stored as empty strings, so stored rows never hold null for the name
            // or the three URLs.
            String name = bom.getName() != null ? bom.getName() : "";
            String thumbnailUrl = bom.getThumbnailUrl() != null ? bom.getThumbnailUrl() : "";
            String bombUrl = bom.getBombUrl() != null ? bom.getBombUrl() : "";
            String loresBombUrl = bom.getLoresBombUrl() != null ? bom.getLoresBombUrl() : "";

            bomDatabase.setId(id);
            bomDatabase.setName(name);
            bomDatabase.setThumbnailUrl(thumbnailUrl);
            bomDatabase.setBombUrl(bombUrl);
            bomDatabase.setLoresBombUrl(loresBombUrl);
            // The insert time is the recency sort key; updateBomTimestamp overwrites it each time
            // the bom is used again.
            bomDatabase.setTimestamp(System.currentTimeMillis());
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
            isInsertSuccessful = false;
            Log.e(TAG, "Unable to create bom");
            e.printStackTrace();
            Toast.makeText(mContext, TAG + ": Error insertData", Toast.LENGTH_LONG).show();
        }
        return isInsertSuccessful;
    }

    private void updateBomTimestamp(long id) {
        // The row is fetched outside the transaction. Callers reach this method only after
        // bomExistOnDb has found the row.
        BomDatabase bomDatabase = realm.where(BomDatabase.class)
                .equalTo("id", id).findFirst();
        try {
            realm.beginTransaction();
            bomDatabase.setTimestamp(System.currentTimeMillis());
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
            Log.e(TAG, "Unable to update Bom: " + id);
        }
    }

    private void deleteLastBom() {
        RealmResults<BomDatabase> bomImageDatabases = realm.where(BomDatabase.class).findAll();
        // Descending order puts the oldest timestamp last, so deleteLastFromRealm evicts the least
        // recently used bom. For example, with timestamps 300, 200 and 100, the row with 100 is
        // removed.
        bomImageDatabases = bomImageDatabases.sort("timestamp", Sort.DESCENDING);
        realm.beginTransaction();
        bomImageDatabases.deleteLastFromRealm();
        realm.commitTransaction();
    }

    @Override
    public boolean deleteData(long id) {
        boolean isDeleted = false;
        try {
            // A missing id is not treated as an exception: the method logs and returns false
            // without opening a transaction.
            BomDatabase db = realm.where(BomDatabase.class).equalTo("id", id).findFirst();
            if (db != null) {
                realm.beginTransaction();
                db.deleteFromRealm();
                realm.commitTransaction();
                isDeleted = true;
            } else {
                Log.e(TAG, "Unable to delete. Bom not found: " + id);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete. Bom not found: " + id);
            e.printStackTrace();
            Toast.makeText(mContext, TAG + ": Error deleteData", Toast.LENGTH_LONG).show();
            realm.cancelTransaction();
        }
        return isDeleted;
    }

    @Override
    public List<BomNetwork> getRecentBoms() {
        List<BomNetwork> toBomImages = new ArrayList<>();
        RealmResults<BomDatabase> bomImageDatabases = realm.where(BomDatabase.class).findAll();
        bomImageDatabases = bomImageDatabases.sort("timestamp", Sort.DESCENDING);
        for (BomDatabase bd : bomImageDatabases) {
            String id = String.valueOf(bd.getId());
            // Only the id, name, thumbnail URL and bomb URL are copied back. The low-res URL and
            // timestamp stored on each row are not part of the returned objects.
            BomNetwork bomNetwork = new BomNetwork(id, bd.getName(), bd.getThumbnailUrl(), bd
                    .getBombUrl());
            toBomImages.add(bomNetwork);
        }
        return toBomImages;
    }
}
