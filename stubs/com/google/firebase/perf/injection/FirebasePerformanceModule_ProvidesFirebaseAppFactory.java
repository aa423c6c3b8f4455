// Stand-in for Firebase Performance's generated provider FirebasePerformanceModule_ProvidesFirebaseAppFactory (not
// served): each get() asks the module for its FirebaseApp.
package com.google.firebase.perf.injection;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;

public final class FirebasePerformanceModule_ProvidesFirebaseAppFactory implements Provider<FirebaseApp> {

    private final FirebasePerformanceModule module;

    private FirebasePerformanceModule_ProvidesFirebaseAppFactory(FirebasePerformanceModule module) {
        this.module = module;
    }

    public static FirebasePerformanceModule_ProvidesFirebaseAppFactory create(FirebasePerformanceModule module) {
        return new FirebasePerformanceModule_ProvidesFirebaseAppFactory(module);
    }

    @Override
    public FirebaseApp get() {
        return module.providesFirebaseApp();
    }
}
