package com.ixlato.nationwide.host;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.notifications.DhNotificationsSingleton;
import com.ixlato.nationwide.NationwideApplication;
import com.ixlato.nationwide.utils.PreferenceUtils;
import com.ixlato.stubserver.StubServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;
import java.util.Map;

import static org.koin.core.context.GlobalContextExtKt.stopKoin;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part of the start: a device runs the manifest's content providers before
 * Application.onCreate, Robolectric doesn't (robolectric issue 8461). The one the app needs there
 * is androidx.startup's, which initializes WorkManager (the analytics upload); this does its work,
 * then runs the real NationwideApplication.onCreate. Each start is a new process on a device, but
 * one JVM here: what the process held for an earlier test (Koin, WorkManager, the trackers, the
 * cached preferences, the posted notifications, JobIntentService's schedulers, FileProvider's
 * folders) goes first. The app's network is the stand-in server on this machine. Registered in
 * robolectric.properties.
 */
@Implements(NationwideApplication.class)
public class ShadowNationwideApplication extends ShadowApplication {

    @RealObject
    private NationwideApplication realApplication;

    @Implementation
    protected void onCreate() {
        stopKoin();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(realApplication, new Configuration.Builder().build());
        ReflectionHelpers.<List<?>>getField(DhTrackerSingleton.INSTANCE, "trackers").clear();
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "prefs", null);
        ReflectionHelpers.<Map<?, ?>>getField(DhNotificationsSingleton.INSTANCE, "posted").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        StubServer.shared();
        reflector(NationwideApplicationReflector.class, realApplication).onCreate();
    }

    @ForType(NationwideApplication.class)
    interface NationwideApplicationReflector {
        @Direct
        void onCreate();
    }
}
