/*
 * Result of saving a bom: status, error text, error number and the id assigned to it.
 */
package com.welmevan.keyboard.model;

public class SavedBomResponse {

    private String status;
    private String error;
    private String errno;
    private int bomID;

    public int getBomID() {
        return bomID;
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only when status exactly equals "complete"; a null status throws NullPointerException.
     */
    public boolean isSuccess() {
        return status.equals("complete");
    }

    public String getError() {
        return error;
    }

    public String getErrno() {
        return errno;
    }
}
