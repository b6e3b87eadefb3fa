package com.garnovik.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Journey;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JourneySmokeTest {
    BackendServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        AppState.reset();
    }

    @Test
    public void login() throws Exception {
        server = Backend.start();
        Intent main = Journey.login();
        assertEquals("com.garnovik.app.Comm.MainTabActivity", main.getComponent().getClassName());
    }
}
