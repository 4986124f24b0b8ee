/*
 * Holds two bomb IDs and an int flag describing a reorder; the constructor sets all three values,
 * and the getters only read them back.
 */
package com.welmevan.yourmojiapp.myemoji;

public class ReorderData {
    private String bombID1;
    private String bombID2;
    private int isMovedAfter;

    public ReorderData(String id1, String id2, int isMovedAfter) {
        this.bombID1 = id1;
        this.bombID2 = id2;
        this.isMovedAfter = isMovedAfter;
    }

    public String getBombID1() {
        return bombID1;
    }

    public String getBombID2() {
        return bombID2;
    }

    public int isMovedAfter() {
        return isMovedAfter;
    }
}
