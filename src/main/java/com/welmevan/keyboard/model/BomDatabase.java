/*
 * Realm-stored copy of a bom with its URLs, name, thumbnail and a timestamp. Unlike BomNetwork it
 * does not implement Bom, and its id is a long rather than a string. Realm needs the public
 * setters and no-argument construction to fill and save instances.
 */
package com.welmevan.keyboard.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class BomDatabase extends RealmObject {

    /**
     * Primary key, so Realm holds at most one stored bom per id value.
     */
    @PrimaryKey
    private long id;
    private String bombUrl;
    private String loresBombUrl;

    private String name;
    private String thumbnailUrl;

    /**
     * Raw long kept alongside the bom data; nothing in this class sets or reads it beyond the
     * accessors.
     */
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBombUrl() {
        return bombUrl;
    }

    public void setBombUrl(String bombUrl) {
        this.bombUrl = bombUrl;
    }

    public String getLoresBombUrl() {
        return loresBombUrl;
    }

    public void setLoresBombUrl(String loresBombUrl) {
        this.loresBombUrl = loresBombUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
