package com.elrenia.videoeffect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server of stubs/server for the tests, and waits on work that real threads do.
 */
public class TestSupport {

    private static HttpServer server;

    public static void startServer() throws Exception {
        if (server == null) {
            try {
                server = StubServer.start(8089, new File("stubs/server"));
            } catch (BindException e) {
                // one runs already, started by hand or by an earlier test class: use it
            }
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
