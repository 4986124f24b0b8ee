/*
 * Contract for the recent-bom store: list, insert, and delete by numeric id, with writes reporting
 * success as a boolean.
 */
package com.welmevan.keyboard.util;

import com.welmevan.keyboard.model.BomNetwork;

import java.util.List;

public interface RealmBomDatabaseService {
    List<BomNetwork> getRecentBoms();

    boolean insertData(BomNetwork bomNetwork);

    boolean deleteData(long id);
}
