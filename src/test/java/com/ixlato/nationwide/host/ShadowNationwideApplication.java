package com.ixlato.nationwide.host;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.ixlato.nationwide.NationwideApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.koin.core.context.GlobalContextExtKt.stopKoin;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part of the start: a device runs the manifest's content providers before
 * Application.onCreate, Robolectric doesn't (robolectric issue 8461). The one the app needs there
 * is androidx.startup's, which initializes WorkManager (the analytics upload); this does its work,
 * then runs the real NationwideApplication.onCreate. Each start is a new process on a device, so
 * the Koin graph of an earlier test in this JVM goes first. Registered in robolectric.properties.
 */
@Implements(NationwideApplication.class)
public class ShadowNationwideApplication extends ShadowApplication {

    @RealObject
    private NationwideApplication realApplication;

    @Implementation
    protected void onCreate() {
        stopKoin();
        try {
            WorkManager.initialize(realApplication, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitializedByAnEarlierTest) {
            // WorkManager keeps one instance per process.
        }
        reflector(NationwideApplicationReflector.class, realApplication).onCreate();
    }

    @ForType(NationwideApplication.class)
    interface NationwideApplicationReflector {
        @Direct
        void onCreate();
    }
}
