/*
 * Paging state attached to a bom: before and after cursors, an end-of-pages flag, and current and
 * total page counts kept as strings. The only constructor is private and reads from a Parcel, so
 * instances come from CREATOR or from tools that populate fields directly. The write and read
 * methods must keep the same field order: pageEnd, before, after, currentPage, totalPages.
 */
package com.welmevan.keyboard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pagination implements Parcelable {

    private final String after;
    private final String before;
    private final boolean pageEnd;
    private String totalPages;
    private String currentPage;

    public boolean isPageEnd() {
        return pageEnd;
    }

    public String getBefore() {
        return before;
    }

    public String getAfter() {
        return after;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getTotalPages() {
        return totalPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel has no boolean writer here, so the flag is stored as one byte: 1 for true, 0 for
        // false.
        out.writeByte(this.pageEnd ? (byte) 1 : (byte) 0);
        out.writeString(this.before);
        out.writeString(this.after);
        out.writeString(this.currentPage);
        out.writeString(this.totalPages);
    }

    public static final Parcelable.Creator<Pagination> CREATOR = new Parcelable.Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel source) {
            return new Pagination(source);
        }

        @Override
        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };

    private Pagination(Parcel in) {
        // Any nonzero byte counts as true, which matches the 1 written for true.
        this.pageEnd = in.readByte() != 0;
        this.before = in.readString();
        this.after = in.readString();
        this.currentPage = in.readString();
        this.totalPages = in.readString();
    }

}
