/*
 * Assembles a FirebasePerformance instance from a FirebasePerformanceModule and hands it out
 * through ServiceProvider. The Builder must receive a module before build(), which runs the
 * constructor and then initialize(). initialize() turns each module provider method into a factory
 * Provider and passes all seven to the FirebasePerformance factory, wrapped in Lazy. getConfig()
 * therefore builds the instance on its first call and returns that same cached instance afterward.
 */
package app.injection;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Lazy;
import com.google.firebase.components.Preconditions;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.FirebasePerformance_Factory;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.injection.FirebasePerformanceModule;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesConfigResolverFactory;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesFirebaseAppFactory;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesRemoteConfigComponentFactory;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesRemoteConfigManagerFactory;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesSessionManagerFactory;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesTransportFactoryProviderFactory;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import installid.InstallationSource;

/**
 * Wires the module's providers together and caches the resulting instance.
 */
public final class AppComponent implements ServiceProvider {
    private Provider<FirebaseApp> appProvider;
    /**
     * Nested Provider: the instance receives a provider it can query later rather than a ready
     * RemoteConfigComponent; the transport field below works the same way.
     */
    private Provider<Provider<RemoteConfigComponent>> remoteConfigProvider;
    private Provider<InstallationSource> installationsProvider;
    private Provider<Provider<TransportFactory>> transportProvider;
    private Provider<RemoteConfigManager> remoteConfigManagerProvider;
    private Provider<ConfigResolver> perfConfigProvider;
    private Provider<SessionManager> sessionManagerProvider;
    private Provider<FirebasePerformance> instanceProvider;

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(FirebasePerformanceModule module) {
        appProvider = FirebasePerformanceModule_ProvidesFirebaseAppFactory.create(module);
        remoteConfigProvider = FirebasePerformanceModule_ProvidesRemoteConfigComponentFactory.create(module);
        installationsProvider = FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory.create(module);
        transportProvider = FirebasePerformanceModule_ProvidesTransportFactoryProviderFactory.create(module);
        remoteConfigManagerProvider = FirebasePerformanceModule_ProvidesRemoteConfigManagerFactory.create(module);
        perfConfigProvider = FirebasePerformanceModule_ProvidesConfigResolverFactory.create(module);
        sessionManagerProvider = FirebasePerformanceModule_ProvidesSessionManagerFactory.create(module);
        // Must stay last: the factory receives the field values as they are at this moment, so a
        // provider assigned after this line would be passed as null. Lazy keeps the first get()
        // result.
        instanceProvider = new Lazy<>(FirebasePerformance_Factory.create(appProvider, remoteConfigProvider, installationsProvider,
                transportProvider, remoteConfigManagerProvider, perfConfigProvider, sessionManagerProvider));
    }

    @Override
    public FirebasePerformance getConfig() {
        // The first call constructs the instance through the factory; later calls return the same
        // object.
        return instanceProvider.get();
    }

    private AppComponent(FirebasePerformanceModule module) {
        initialize(module);
    }

    public static final class Builder {
        private FirebasePerformanceModule module;

        public ServiceProvider build() {
            // Without a module there is nothing to wire, so build() fails through checkState with
            // a message naming the module class.
            Preconditions.checkState(module != null, FirebasePerformanceModule.class.getCanonicalName() + " must be set");
            return new AppComponent(module);
        }

        public Builder module(FirebasePerformanceModule module) {
            // checkNotNull rejects null here, so build() can only lack a module if this method was
            // never called.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Private so that instances come only from AppComponent.builder().
         */
        private Builder() {}
    }
}
