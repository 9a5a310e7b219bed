package com.example.schedulerapp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

// Starts the scheduling server's stand-in from stubs/ once for all tests.
class TestServer {
    private static Process server;

    /**
     * The lock and null check start one server, even when several test classes call start.
     */
    static synchronized void start() throws IOException {
        if (server == null) {
            // Uses the tests' own Java, which runs a single source file directly.
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            // The relative path needs the project root as working directory.
            server = new ProcessBuilder(java, "stubs/SchedulingServer.java").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // its first line says that it listens
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        }
    }

    // waits up to five seconds for the server's answer to show
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checks once more after the loop, so a timeout fails on the final state.
        assertTrue(condition.getAsBoolean());
    }
}
