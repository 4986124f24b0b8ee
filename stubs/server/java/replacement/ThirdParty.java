/*
 * Part of the server replacement (see ReplacementServer): the picture sources the pickers search,
 * answered from the images the replacement holds, matched by their titles and descriptions.
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

final class ThirdParty {
    private ThirdParty() {
    }

    static int number(String value, int otherwise) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
    }

    /** Google Custom Search: items[].link and image.thumbnailLink; start counts from 1. */
    static JSONObject customSearch(ReplacementServer server, ReplacementServer.Request r) throws JSONException {
        List<ReplacementServer.Bom> found = server.matching(r.params.getOrDefault("q", ""));
        int start = Math.max(number(r.params.get("start"), 1) - 1, 0);
        // Unlike Google Custom Search, where num defaults to 10 and may not exceed 10, this stub
        // defaults to 8 and takes any count.
        int num = number(r.params.get("num"), 8);
        JSONArray items = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + num); i++) {
            String url = ReplacementServer.MEDIA + found.get(i).name;
            items.put(new JSONObject().put("title", found.get(i).title).put("link", url)
                    .put("image", new JSONObject().put("thumbnailLink", url)));
        }
        return new JSONObject().put("items", items);
    }

    /** Google's suggestions: [query, [titles that start with it]]. */
    static JSONArray suggestions(ReplacementServer server, ReplacementServer.Request r) throws JSONException {
        String q = r.params.getOrDefault("q", "");
        JSONArray titles = new JSONArray();
        for (ReplacementServer.Bom bom : server.popular()) {
            if (!q.isEmpty() && bom.title.startsWith(q)) {
                titles.put(bom.title);
            }
        }
        return new JSONArray().put(q).put(titles);
    }

    /** Instagram: the sign-in page hands a token back at once; the media calls page by next_max_id. */
    static void instagram(ReplacementServer server, ReplacementServer.Request r) throws Exception {
        if (r.path.startsWith("/oauth/authorize")) {
            r.exchange.getResponseHeaders().set("Location", r.params.get("redirect_uri") + "#access_token=" + UUID.randomUUID());
            ReplacementServer.send(r.exchange, 302, "text/plain", new byte[0]);
            return;
        }
        if (r.params.get("access_token") == null || r.params.get("access_token").isEmpty()) {
            ReplacementServer.send(r.exchange, 400, "application/json", "{\"meta\":{\"code\":400}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] seg = r.path.split("/");
        List<ReplacementServer.Bom> found = r.path.startsWith("/v1/tags/") ? server.matching(seg[3]) : server.popular();
        int start = number(r.params.get("max_id"), 0);
        int end = Math.min(found.size(), start + 8);
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) {
            String url = ReplacementServer.MEDIA + found.get(i).name;
            data.put(new JSONObject().put("images", new JSONObject()
                    .put("standard_resolution", new JSONObject().put("url", url))
                    .put("thumbnail", new JSONObject().put("url", url))));
        }
        // Past the last page the cursor stays the same, which the app reads as the end.
        JSONObject pagination = new JSONObject().put("next_max_id", String.valueOf(Math.max(end, start)));
        ReplacementServer.json(r.exchange, new JSONObject().put("data", data).put("pagination", pagination));
    }

    /** Facebook Graph: one album of the held images, its photos, and each photo's source. */
    static JSONObject graph(ReplacementServer server, ReplacementServer.Request r) throws JSONException {
        String path = r.path.replaceFirst("^/v[0-9.]+", "");
        List<ReplacementServer.Bom> photos = server.popular();
        if (path.equals("/me/albums")) {
            return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", "album1").put("name", "Emojis")
                    .put("count", photos.size()).put("cover_photo", new JSONObject().put("id", String.valueOf(photos.get(0).id)))));
        }
        if (path.equals("/album1/photos")) {
            JSONArray data = new JSONArray();
            for (ReplacementServer.Bom bom : photos) {
                data.put(new JSONObject().put("id", String.valueOf(bom.id)).put("picture", ReplacementServer.MEDIA + bom.name)
                        .put("source", ReplacementServer.MEDIA + bom.name));
            }
            return new JSONObject().put("data", data);
        }
        String id = path.substring(1);
        if (id.matches("\\d+") && server.boms.containsKey(Long.parseLong(id))) {
            String url = ReplacementServer.MEDIA + server.boms.get(Long.parseLong(id)).name;
            return new JSONObject().put("id", id).put("picture", url).put("source", url);
        }
        // An id with no held image gives an empty object here, unlike the Graph API, which answers
        // an unknown object id with an error.
        return new JSONObject();
    }
}
