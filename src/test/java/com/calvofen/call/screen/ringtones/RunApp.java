/*
 * Starts three local servers and publishes their addresses as system properties. It then runs
 * AppLauncher under JUnit so the app finds those addresses when it starts, and prints each
 * failure's header and trace. Finally it stops the servers and exits with 0 on success and 1
 * otherwise.
 */
package com.calvofen.call.screen.ringtones;

import com.calvofen.stub.server.AbConfigServer;
import com.calvofen.stub.server.SntpServer;
import com.calvofen.stub.server.StoreServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the stand-in servers on this machine, points the app's address settings at them, then lets
 * Robolectric create the manifest's Application and launch the launcher activity (see {@link AppLauncher}).
 * Run with {@code mvn -q test-compile exec:exec}.
 */
public class RunApp {

    public static void main(String[] args) throws Exception {
        StoreServer store = new StoreServer();
        AbConfigServer abConfig = new AbConfigServer();
        // The port this server actually listens on is read back through port() for the ntp.port
        // property below.
        SntpServer ntp = new SntpServer(0);
        // All four properties are set before runClasses, so they already exist when AppLauncher
        // brings the app up.
        System.setProperty("store.base.url", store.baseUrl());
        System.setProperty("abtest.url", abConfig.url());
        System.setProperty("ntp.host", "127.0.0.1");
        System.setProperty("ntp.port", String.valueOf(ntp.port()));

        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTestHeader());
            System.out.println(failure.getTrace());
        }
        store.stop();
        abConfig.stop();
        ntp.stop();
        // System.exit ends the process even if server or app threads are still alive, and the exit
        // code carries the test outcome back to the build.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
