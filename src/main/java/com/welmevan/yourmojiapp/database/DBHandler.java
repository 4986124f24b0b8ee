/*
 * Keeps a capped, de-duplicated history of recently used Bomb objects in one SQLite table, each
 * row holding the object serialized to a blob by Utility. addBomb is the entry point: it finds an
 * existing row with the same name through duplicateBombID (which reads every row via getBombs),
 * deletes that row, inserts the new blob, then trims the table with deleteFirstBomb once the count
 * passes MAX_BOMBS. Each method opens and closes its own database handle, so addBomb calls these
 * helpers one after another, before and after its own handle, rather than inside it. The static
 * dbChanged flag is raised after each add.
 */
package com.welmevan.yourmojiapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.File;
import java.util.ArrayList;

public class DBHandler extends SQLiteOpenHelper {
    /**
     * Upper bound on stored rows: with 20 rows, adding a new name makes 21, so one row is deleted
     * and 20 remain.
     */
    public final int MAX_BOMBS=20;
    private static final String DATABASE_NAME = "Bombs.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so every DBHandler instance shares it; this class only ever sets it to true.
     */
    public static boolean dbChanged;

    public DBHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RecentlyUsedBomb(" +
                "RecentlyUsedBombID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "Bomb blob NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the whole history rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS RecentlyUsedBomb");
        onCreate(db);
    }

    public void addBomb(Bomb bomb) {
        // serializing bomb object for database
        byte[] serializedBombObject = Utility.serializeObject(bomb);

        // if same bombs exists in DB already, then removing it to prevent duplicacy in db
        long dbID = duplicateBombID(bomb);
        // Re-adding a name that is already stored moves it to the newest position: the old row
        // goes and the insert gets a higher auto-increment id, so the count does not grow.
        if(dbID != -1){
            deleteRecentlyUsedBomb(dbID);
        }

        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "INSERT INTO RecentlyUsedBomb(Bomb) VALUES(?)";

        SQLiteStatement statement = db.compileStatement(sql);

        statement.clearBindings();
        statement.bindBlob(1, serializedBombObject);

        statement.executeInsert();
        db.close();

        // The count is taken after the insert, so trimming happens only when this add pushes the
        // table past MAX_BOMBS.
        if(getRecentlyUsedBombCount() > MAX_BOMBS){
            deleteFirstBomb();
        }

        dbChanged = true;
    }

    public ArrayList<Bomb> getBombs(){
        ArrayList<Bomb> bombList = new ArrayList<Bomb>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Descending id puts the most recently added bomb first.
        Cursor cursor = db.rawQuery("SELECT * FROM RecentlyUsedBomb ORDER BY RecentlyUsedBombID DESC ",null);

        if (cursor.moveToFirst()) {
            do {
                byte[] readBytes = cursor.getBlob(1);
                Bomb bomb = (Bomb) Utility.deserializeObject(readBytes);
                // A blob that fails to deserialize gives null, and that null is still added to the
                // list, so callers can receive null entries.
                if(bomb != null) {
                    // Column 0 is the id and column 1 the blob, following the table's declared
                    // column order under SELECT *.
                    bomb.setDbID(Long.parseLong(cursor.getString(0)));
                }
                bombList.add(bomb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bombList;
    }

    //Removing first bomb(removing lets say 0th bomb)
    public void deleteFirstBomb() {

        int DbBombId;
        SQLiteDatabase db = this.getWritableDatabase();
        // The query has no ORDER BY, so the row removed is whichever one SQLite returns first;
        // only that single row is deleted.
        Cursor cursor =
                      db.query("RecentlyUsedBomb", null, null, null, null, null, null);

        if (cursor.moveToFirst()) {

            DbBombId =cursor.getColumnIndex("RecentlyUsedBombID");
            db.delete("RecentlyUsedBomb", "RecentlyUsedBombID=?",
                           new String[] { cursor.getString(DbBombId) });
              }

        cursor.close();
        db.close();

    }

    public void deleteRecentlyUsedBomb(long dbID){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("RecentlyUsedBomb", "RecentlyUsedBombID = ?",
                new String[] { String.valueOf(dbID) });
        db.close();
    }
    public long duplicateBombID(Bomb selectedBomb){
          // Stays -1 when no stored bomb has the same name; because getBombs is newest first, the
          // newest match wins.
          long dbID = -1;
          ArrayList<Bomb> bombsListArray = getBombs();
          for(int i = 0; i < bombsListArray.size(); i++){
              if(bombsListArray.get(i) != null && bombsListArray.get(i).getName().equals(selectedBomb.getName())){
                  dbID = bombsListArray.get(i).getDbID();
                  break;
              }
          }
        return dbID;
    }
    public int getRecentlyUsedBombCount(){
        int count = 0;
        String countQuery = "SELECT * FROM RecentlyUsedBomb";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
             // Counting loads every row into the cursor; if the file cannot be opened, the
             // exception is logged and the count stays 0.
             count = cursor.getCount();
        }catch (SQLiteCantOpenDatabaseException e){
            e.printStackTrace();
        }
        cursor.close();
        return count;
    }
    public boolean isDBFileExist(Context context){
        // True once the database file is on disk, which happens on first open rather than at
        // construction.
        String path = context.getDatabasePath(DATABASE_NAME).getPath();
        File file = new File(path);
        if(file.exists()){
            return true;
        }else{
            return false;
        }
    }

}
