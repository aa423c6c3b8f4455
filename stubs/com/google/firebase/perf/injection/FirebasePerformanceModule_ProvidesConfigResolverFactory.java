// Stand-in for Firebase Performance's generated provider FirebasePerformanceModule_ProvidesConfigResolverFactory (not
// served): each get() asks the module for its ConfigResolver.
package com.google.firebase.perf.injection;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.inject.Provider;

public final class FirebasePerformanceModule_ProvidesConfigResolverFactory implements Provider<ConfigResolver> {

    private final FirebasePerformanceModule module;

    private FirebasePerformanceModule_ProvidesConfigResolverFactory(FirebasePerformanceModule module) {
        this.module = module;
    }

    public static FirebasePerformanceModule_ProvidesConfigResolverFactory create(FirebasePerformanceModule module) {
        return new FirebasePerformanceModule_ProvidesConfigResolverFactory(module);
    }

    @Override
    public ConfigResolver get() {
        return module.providesConfigResolver();
    }
}
