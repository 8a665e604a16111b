package com.lannevel.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.common.AccountManager;
import backend.BackendServer;
import common.LoginRouter;

/** The backend stand-in for tests: one server per JVM (per Robolectric sandbox) on a free loopback port. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in once and points the network layer (system property backend.url) at it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                BackendServer s = new BackendServer(new File(System.getProperty("user.dir"), "stubs/backend"));
                s.start(0);
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty("backend.url", url);
        return url;
    }

    /** Starts if needed, reloads the stand-in's state from its data file and forgets the app's account. */
    public static void reset() {
        start();
        server.reset();
        try {
            Field instance = AccountManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until condition holds; fails after about 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a form to the stand-in's path, for state that a test needs from another page's job. */
    public static void post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
    }

    /** Signs the test user in the way the app does (LoginRouter, AccountManager, sign-in stand-in). */
    public static void login() {
        start();
        LoginRouter.login(RuntimeEnvironment.getApplication());
        await(() -> AccountManager.getInstance().isLoggedIn());
    }
}
