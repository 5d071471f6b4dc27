// Part of the stand-in for the app's server, which is not available.
package stubs.server;

import java.util.Map;

/** One request's form fields, uploaded file parts and logged-in user. */
public final class Request {
    private final Map<String, String> params;
    private final Map<String, byte[]> files;
    private final Map<String, String> fileNames;
    private final Store store;
    private final String baseUrl;
    Map<String, Object> user;

    Request(Map<String, String> params, Map<String, byte[]> files, Map<String, String> fileNames,
            Store store, String baseUrl) {
        this.params = params;
        this.files = files;
        this.fileNames = fileNames;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** The form field's value, or null if absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The form field as an int, or {@code def} if absent or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Bytes of the uploaded file part {@code name}, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The filename sent with the uploaded file part {@code name}, or null. */
    public String fileName(String name) {
        return fileNames.get(name);
    }

    /** The logged-in user's record (valid uid + token), or null. */
    public Map<String, Object> user() {
        return user;
    }

    public Store store() {
        return store;
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return baseUrl;
    }
}
