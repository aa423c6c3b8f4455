// Stand-in for Firebase Performance's com.google.firebase.perf.config.RemoteConfigManager (not
// served): one instance for the process, handed out by the performance module.
package com.google.firebase.perf.config;

public class RemoteConfigManager {

    private static final RemoteConfigManager instance = new RemoteConfigManager();

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return instance;
    }
}
