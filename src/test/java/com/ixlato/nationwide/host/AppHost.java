package com.ixlato.nationwide.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command's entry point (see README): runs the app under Robolectric through
 * {@link AppSession}, which starts the stand-in server, the real NationwideApplication and the
 * launcher activity, then takes commands on standard input.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void main(String[] args) {
        try {
            Class.forName("com.ixlato.nationwide.NationwideApplication", false, AppHost.class.getClassLoader());
            Class.forName("com.ixlato.nationwide.ui.splash.SplashActivity", false, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            System.out.println("The app can't start yet: " + e.getMessage()
                    + " is still left out of the build (see the excluded sources in pom.xml).");
            System.exit(1);
        }
        Result result = new JUnitCore().run(AppSession.class);
        result.getFailures().forEach(f -> {
            System.out.println(f.getTestHeader() + ": " + f.getMessage());
            System.out.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
