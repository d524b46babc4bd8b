package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * The FCM token as Google Play services hands it to this device: the one the test sets. In this
 * package for the instance id's package-private parts.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    public static String token;

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(null, null, null, null, null, null, null);
    }

    @Implementation
    protected void __constructor__(FirebaseApp app, Metadata metadata, Executor network, Executor fileIo,
                                   Provider<UserAgentPublisher> userAgent, Provider<HeartBeatInfo> heartBeat,
                                   FirebaseInstallationsApi installations) {
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResultImpl("instance-1", token));
    }
}
