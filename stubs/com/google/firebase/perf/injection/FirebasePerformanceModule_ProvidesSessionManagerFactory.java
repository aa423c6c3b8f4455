// Stand-in for Firebase Performance's generated provider FirebasePerformanceModule_ProvidesSessionManagerFactory (not
// served): each get() asks the module for its SessionManager.
package com.google.firebase.perf.injection;

import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.inject.Provider;

public final class FirebasePerformanceModule_ProvidesSessionManagerFactory implements Provider<SessionManager> {

    private final FirebasePerformanceModule module;

    private FirebasePerformanceModule_ProvidesSessionManagerFactory(FirebasePerformanceModule module) {
        this.module = module;
    }

    public static FirebasePerformanceModule_ProvidesSessionManagerFactory create(FirebasePerformanceModule module) {
        return new FirebasePerformanceModule_ProvidesSessionManagerFactory(module);
    }

    @Override
    public SessionManager get() {
        return module.providesSessionManager();
    }
}
