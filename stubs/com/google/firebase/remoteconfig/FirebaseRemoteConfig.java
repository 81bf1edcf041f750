// Stand-in for Firebase Remote Config (a server), which can't be had here. The "server" is a
// key=value file (java.util.Properties) named by the Java system property "remote.config.file":
// fetch reads it on every call (the cache expiration is ignored) and gives a successful task;
// without the property, or when the file can't be read, the fetch task fails with an
// IOException, as with no server. activateFetched makes the fetched values active; getString
// answers an active value, or "" for a key it doesn't hold.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    static final String FILE_PROPERTY = "remote.config.file";

    private static FirebaseRemoteConfig instance;

    private Properties fetched;
    private Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** For tests only: forgets the instance and its values, as a fresh install would. */
    static synchronized void reset() {
        instance = null;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            source.setException(new IOException("no remote config server: " + FILE_PROPERTY + " is not set"));
            return source.getTask();
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            values.load(in);
        } catch (IOException e) {
            source.setException(new IOException("remote config file " + path + " can't be read", e));
            return source.getTask();
        }
        synchronized (this) {
            fetched = values;
        }
        source.setResult(null);
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
