// Stand-in for Firebase Performance's generated provider FirebasePerformanceModule_ProvidesTransportFactoryProviderFactory (not
// served): each get() asks the module for its Provider<TransportFactory>.
package com.google.firebase.perf.injection;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

public final class FirebasePerformanceModule_ProvidesTransportFactoryProviderFactory implements Provider<Provider<TransportFactory>> {

    private final FirebasePerformanceModule module;

    private FirebasePerformanceModule_ProvidesTransportFactoryProviderFactory(FirebasePerformanceModule module) {
        this.module = module;
    }

    public static FirebasePerformanceModule_ProvidesTransportFactoryProviderFactory create(FirebasePerformanceModule module) {
        return new FirebasePerformanceModule_ProvidesTransportFactoryProviderFactory(module);
    }

    @Override
    public Provider<TransportFactory> get() {
        return module.providesTransportFactoryProvider();
    }
}
