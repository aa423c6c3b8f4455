// Stand-in for Firebase Performance's com.google.firebase.perf.session.SessionManager (not
// served): one instance for the process, handed out by the performance module.
package com.google.firebase.perf.session;

public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }
}
