// Part of the stand-in for the app's server, which is not available.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** In-memory server state, loaded from the class path resource /server-data.json. */
public final class Store {
    /** Uploaded files by name, served back under base URL + "files/<name>". */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Object> data;
    private final Map<Integer, String> tokens = new HashMap<>();

    private Store(Map<String, Object> data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/server-data.json")) {
            if (in == null) throw new IOException("/server-data.json is not on the class path");
            return new Store((Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** The top-level collection {@code name} of the data file (created empty if absent). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** First record of the collection whose {@code key} equals {@code value} as text, or null. */
    public Map<String, Object> find(String collection, String key, Object value) {
        for (Map<String, Object> m : list(collection)) {
            if (m.get(key) != null && String.valueOf(m.get(key)).equals(String.valueOf(value))) return m;
        }
        return null;
    }

    public Map<String, Object> user(int uid) {
        return find("users", "uid", uid);
    }

    /** Opens a new session for the user; the previous token (if any) stops being valid. */
    public String openSession(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uid, token);
        return token;
    }

    /** The live token of the user, or null. */
    public String token(int uid) {
        return tokens.get(uid);
    }

    public static int toInt(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
    }

    public static String text(Object v) {
        return v == null ? "" : String.valueOf(v);
    }
}
