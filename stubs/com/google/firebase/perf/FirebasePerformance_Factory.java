// Stand-in for Firebase Performance's generated factory
// com.google.firebase.perf.FirebasePerformance_Factory (not served): each get() builds a new
// FirebasePerformance from the current values of the seven providers (app.injection.AppComponent
// caches the result).
package com.google.firebase.perf;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import installid.InstallationSource;

public final class FirebasePerformance_Factory implements Provider<FirebasePerformance> {

    private final Provider<FirebaseApp> appProvider;
    private final Provider<Provider<RemoteConfigComponent>> remoteConfigProvider;
    private final Provider<InstallationSource> installationsProvider;
    private final Provider<Provider<TransportFactory>> transportProvider;
    private final Provider<RemoteConfigManager> remoteConfigManagerProvider;
    private final Provider<ConfigResolver> configResolverProvider;
    private final Provider<SessionManager> sessionManagerProvider;

    private FirebasePerformance_Factory(Provider<FirebaseApp> appProvider,
            Provider<Provider<RemoteConfigComponent>> remoteConfigProvider,
            Provider<InstallationSource> installationsProvider,
            Provider<Provider<TransportFactory>> transportProvider,
            Provider<RemoteConfigManager> remoteConfigManagerProvider,
            Provider<ConfigResolver> configResolverProvider,
            Provider<SessionManager> sessionManagerProvider) {
        this.appProvider = appProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.installationsProvider = installationsProvider;
        this.transportProvider = transportProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
        this.configResolverProvider = configResolverProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static FirebasePerformance_Factory create(Provider<FirebaseApp> appProvider,
            Provider<Provider<RemoteConfigComponent>> remoteConfigProvider,
            Provider<InstallationSource> installationsProvider,
            Provider<Provider<TransportFactory>> transportProvider,
            Provider<RemoteConfigManager> remoteConfigManagerProvider,
            Provider<ConfigResolver> configResolverProvider,
            Provider<SessionManager> sessionManagerProvider) {
        return new FirebasePerformance_Factory(appProvider, remoteConfigProvider, installationsProvider,
                transportProvider, remoteConfigManagerProvider, configResolverProvider, sessionManagerProvider);
    }

    @Override
    public FirebasePerformance get() {
        return new FirebasePerformance(appProvider.get(), remoteConfigProvider.get(), installationsProvider.get(),
                transportProvider.get(), remoteConfigManagerProvider.get(), configResolverProvider.get(),
                sessionManagerProvider.get());
    }
}
