// Stand-in for Firebase Performance's generated provider FirebasePerformanceModule_ProvidesRemoteConfigComponentFactory (not
// served): each get() asks the module for its Provider<RemoteConfigComponent>.
package com.google.firebase.perf.injection;

import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.inject.Provider;

public final class FirebasePerformanceModule_ProvidesRemoteConfigComponentFactory implements Provider<Provider<RemoteConfigComponent>> {

    private final FirebasePerformanceModule module;

    private FirebasePerformanceModule_ProvidesRemoteConfigComponentFactory(FirebasePerformanceModule module) {
        this.module = module;
    }

    public static FirebasePerformanceModule_ProvidesRemoteConfigComponentFactory create(FirebasePerformanceModule module) {
        return new FirebasePerformanceModule_ProvidesRemoteConfigComponentFactory(module);
    }

    @Override
    public Provider<RemoteConfigComponent> get() {
        return module.providesRemoteConfigComponent();
    }
}
