/*
 * Read-only view of a bom item; BomNetwork implements it.
 */
package com.welmevan.keyboard.model;

public interface Bom {

    String getId();

    String getThumbnailUrl();

    String getName();

    String getBombUrl();

    String getLoresBombUrl();

    Pagination getPagination();

}
