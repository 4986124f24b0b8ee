/*
 * Keeps one Bomb object per id, so repeated JSON for the same item updates a shared instance
 * instead of creating copies. Values are weakly held, so an entry disappears once nothing else
 * references that Bomb.
 */
package com.welmevan.yourmojiapp.feedcore;

import com.welmevan.yourmojiapp.model.Bomb;
import com.google.common.collect.MapMaker;

import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class FeedMapLayer {

    private static FeedMapLayer ourInstance = new FeedMapLayer();

    public static FeedMapLayer getInstance() {
        return ourInstance;
    }

    private ConcurrentMap<String, Bomb> bomMap;
    private FeedMapLayer() {
        ConcurrentMap<String, Bomb> map = new MapMaker()
                .weakValues()
                .makeMap();

        bomMap = new MapMaker()
                .weakValues()
                .makeMap();
    }

    public Bomb mapBom(JSONObject jsonObject){
        Bomb bom = null;
        try {
            String bomId = null;

            // A missing id, or the literal text "null", leaves bomId null.
            if(jsonObject.has("id")) {
                if(jsonObject.getString("id") != null && jsonObject.getString("id").equals("null") == false)
                    bomId = jsonObject.getString("id");
            }

            if(bomMap.containsKey(bomId)){
                bom = bomMap.get(bomId);
                bom.updateWithJsonObject(jsonObject);
            } else {
                bom = new Bomb(jsonObject);
                // Bombs without their own id are returned but not stored.
                if(bom.getBombId() != null){
                    bomMap.put(bomId, bom);
                }
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed; the result is null if construction failed,
            // or the existing Bomb if its update failed.
            e.printStackTrace();
        }

        return bom;
    }

}
