// Stand-in for Firebase Performance's generated provider FirebasePerformanceModule_ProvidesRemoteConfigManagerFactory (not
// served): each get() asks the module for its RemoteConfigManager.
package com.google.firebase.perf.injection;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.inject.Provider;

public final class FirebasePerformanceModule_ProvidesRemoteConfigManagerFactory implements Provider<RemoteConfigManager> {

    private final FirebasePerformanceModule module;

    private FirebasePerformanceModule_ProvidesRemoteConfigManagerFactory(FirebasePerformanceModule module) {
        this.module = module;
    }

    public static FirebasePerformanceModule_ProvidesRemoteConfigManagerFactory create(FirebasePerformanceModule module) {
        return new FirebasePerformanceModule_ProvidesRemoteConfigManagerFactory(module);
    }

    @Override
    public RemoteConfigManager get() {
        return module.providesRemoteConfigManager();
    }
}
