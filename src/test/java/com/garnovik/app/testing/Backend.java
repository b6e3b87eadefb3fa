package com.garnovik.app.testing;

import backend.BackendServer;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts the backend stand-in in-process on the port the app names (8090), from its own data file,
 * or from a copy whose "server" entries a test changes.
 */
public final class Backend {

    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private Backend() {
    }

    public static BackendServer start() throws Exception {
        return start(new File(BackendServer.DEFAULT_DATA_FILE));
    }

    /** pairs: server key, value, ... (e.g. "AndroidVersion", "2.0") */
    public static BackendServer startWithServer(String... pairs) throws Exception {
        String text = new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_FILE).toPath()), StandardCharsets.UTF_8);
        JSONObject data = new JSONObject(text);
        for (int i = 0; i < pairs.length; i += 2) {
            data.getJSONObject("server").put(pairs[i], pairs[i + 1]);
        }
        File copy = File.createTempFile("backend-data", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return start(copy);
    }

    /**
     * Decoded query of each HTTP request the app has made since start() (the JVM's HttpURLConnection
     * asks the default ResponseCache first; this one only notes the address). Tests may clear it.
     */
    public static List<String> requests() {
        return REQUESTS;
    }

    private static BackendServer start(File data) throws Exception {
        REQUESTS.clear();
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                REQUESTS.add(uri.getQuery());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        BackendServer server = new BackendServer(data, BackendServer.DEFAULT_PORT);
        server.start();
        return server;
    }
}
