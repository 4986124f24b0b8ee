/*
 * Bom item as received from the network, made Parcelable so it can travel between Android
 * components. Width and height are kept as the strings received and parsed on demand.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order, or
 * every later field is read into the wrong slot.
 */
package com.welmevan.keyboard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BomNetwork implements Parcelable, Bom {

    private String id;
    private String tburl;
    private String name;
    private String bomburl;
    private String loresbomburl;
    /**
     * Stored as strings; getWidth and getHeight turn them into ints.
     */
    private String width;
    private String height;

    private Pagination pagination;

    /**
     * Only id, name and the two URLs are set here; loresbomburl, width, height and pagination stay
     * null, so getWidth and getHeight return 0.
     */
    public BomNetwork(String id, String name, String tburl, String bomburl) {
        this.id = id;
        this.name = name;
        this.tburl = tburl;
        this.bomburl = bomburl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getThumbnailUrl() {
        return tburl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getBombUrl() {
        return bomburl;
    }

    @Override
    public String getLoresBombUrl() {
        return loresbomburl;
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    public int getHeight() {
        // A null height yields 0; a non-numeric string throws NumberFormatException instead of
        // falling back.
        return height == null ? 0 : Integer.parseInt(height);
    }

    public int getWidth() {
        return width == null ? 0 : Integer.parseInt(width);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(tburl);
        out.writeString(name);
        out.writeString(bomburl);
        out.writeString(loresbomburl);
        // Height is written before width, and the Parcel constructor reads them in that same
        // order.
        out.writeString(height);
        out.writeString(width);
        // A null pagination is allowed here and reads back as null.
        out.writeParcelable(pagination, 0);
    }

    public static final Parcelable.Creator<BomNetwork> CREATOR
            = new Parcelable.Creator<BomNetwork>() {
        public BomNetwork createFromParcel(Parcel in) {
            return new BomNetwork(in);
        }

        public BomNetwork[] newArray(int size) {
            return new BomNetwork[size];
        }
    };

    private BomNetwork(Parcel in) {
        id = in.readString();
        tburl = in.readString();
        name = in.readString();
        bomburl = in.readString();
        loresbomburl = in.readString();
        height = in.readString();
        width = in.readString();
        // Pagination's class loader lets the Parcel rebuild the nested object through its CREATOR.
        pagination = in.readParcelable(Pagination.class.getClassLoader());
    }
}
