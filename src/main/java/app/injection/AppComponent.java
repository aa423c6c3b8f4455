package app.injection;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.c_2;

import installid.e_2;

import mc.f_2;

import nd.d_2;
import nd.g_2;
import nd.h_2;

import x8.i_2;

/**
 * Wires the module's providers together and caches the resulting instance.
 */
public final class AppComponent implements ServiceProvider {
    private bk.a_2<f_2> appProvider;
    private bk.a_2<cd.b_2<c_2>> remoteConfigProvider;
    private bk.a_2<e_2> installationsProvider;
    private bk.a_2<cd.b_2<i_2>> transportProvider;
    private bk.a_2<RemoteConfigManager> remoteConfigManagerProvider;
    private bk.a_2<com.google.firebase.perf.config.a_2> perfConfigProvider;
    private bk.a_2<SessionManager> sessionManagerProvider;
    private bk.a_2<ld.e_2> instanceProvider;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * All seven providers are read from the same module, and the instance provider is built last
     * from them.
     */
    private void initialize(nd.a_2 module) {
        appProvider = nd.c_2.a(module);
        remoteConfigProvider = nd.e_2.a(module);
        installationsProvider = d_2.a(module);
        transportProvider = h_2.a(module);
        remoteConfigManagerProvider = nd.f_2.a(module);
        perfConfigProvider = nd.b_2.a(module);
        sessionManagerProvider = g_2.a(module);
        // This must stay after the seven assignments above. Any field not yet assigned would be
        // passed here as null.
        instanceProvider = pi.a_2.a(ld.g_2.a(appProvider, remoteConfigProvider, installationsProvider,
                transportProvider, remoteConfigManagerProvider, perfConfigProvider, (g_2) sessionManagerProvider));
    }

    @Override
    public ld.e_2 getConfig() {
        return instanceProvider.get();
    }

    /**
     * The constructor is private, so components come only from Builder.build(), which passes the
     * module set through module(...).
     */
    private AppComponent(nd.a_2 module) {
        initialize(module);
    }

    public static final class Builder {
        private nd.a_2 module;

        public ServiceProvider build() {
            pi.b_2.a(module, nd.a_2.class);
            return new AppComponent(module);
        }

        public Builder module(nd.a_2 module) {
            this.module = pi.b_2.b(module);
            return this;
        }

        /**
         * The constructor is private; obtain a builder through AppComponent.builder().
         */
        private Builder() {}
    }
}
