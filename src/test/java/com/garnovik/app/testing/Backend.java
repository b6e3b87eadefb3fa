package com.garnovik.app.testing;

import backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Starts the backend stand-in in-process on the port the app names (8090), from its own data file,
 * or from a copy whose "server" entries a test changes.
 */
public final class Backend {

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

    private static BackendServer start(File data) throws Exception {
        BackendServer server = new BackendServer(data, BackendServer.DEFAULT_PORT);
        server.start();
        return server;
    }
}
