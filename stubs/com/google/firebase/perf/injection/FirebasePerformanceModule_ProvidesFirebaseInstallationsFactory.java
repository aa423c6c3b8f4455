// Stand-in for Firebase Performance's generated provider FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory (not
// served): each get() asks the module for its InstallationSource.
package com.google.firebase.perf.injection;

import installid.InstallationSource;
import com.google.firebase.inject.Provider;

public final class FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory implements Provider<InstallationSource> {

    private final FirebasePerformanceModule module;

    private FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory(FirebasePerformanceModule module) {
        this.module = module;
    }

    public static FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory create(FirebasePerformanceModule module) {
        return new FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory(module);
    }

    @Override
    public InstallationSource get() {
        return module.providesFirebaseInstallations();
    }
}
