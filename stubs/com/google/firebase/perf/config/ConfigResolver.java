// Stand-in for Firebase Performance's com.google.firebase.perf.config.ConfigResolver (not served):
// one instance for the process, handed out by the performance module.
package com.google.firebase.perf.config;

public class ConfigResolver {

    private static ConfigResolver instance;

    private ConfigResolver() {
    }

    public static synchronized ConfigResolver getInstance() {
        if (instance == null) {
            instance = new ConfigResolver();
        }
        return instance;
    }
}
