package com.google.firebase.remoteconfig;

/**
 * Test code: forgets the remote config stand-in's values between tests.
 */
public class RemoteConfigReset {

    public static void reset() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        FirebaseRemoteConfig.reset();
    }
}
