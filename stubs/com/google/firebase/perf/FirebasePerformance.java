// Stand-in for Firebase Performance's entry point com.google.firebase.perf.FirebasePerformance
// (not served). app.injection.AppComponent builds it, through FirebasePerformance_Factory, from the
// seven dependencies the performance module provides; nothing calls a member of it.
package com.google.firebase.perf;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import installid.InstallationSource;

public class FirebasePerformance {

    private final FirebaseApp firebaseApp;
    private final Provider<RemoteConfigComponent> remoteConfigProvider;
    private final InstallationSource installations;
    private final Provider<TransportFactory> transportProvider;
    private final RemoteConfigManager remoteConfigManager;
    private final ConfigResolver configResolver;
    private final SessionManager sessionManager;

    /**
     * Only stores its arguments; the library's constructor also uses a non-null app to start
     * transport logging and to give the application context to the config resolver and session
     * manager.
     */
    FirebasePerformance(FirebaseApp firebaseApp, Provider<RemoteConfigComponent> remoteConfigProvider,
            InstallationSource installations, Provider<TransportFactory> transportProvider,
            RemoteConfigManager remoteConfigManager, ConfigResolver configResolver, SessionManager sessionManager) {
        this.firebaseApp = firebaseApp;
        this.remoteConfigProvider = remoteConfigProvider;
        this.installations = installations;
        this.transportProvider = transportProvider;
        this.remoteConfigManager = remoteConfigManager;
        this.configResolver = configResolver;
        this.sessionManager = sessionManager;
    }
}
