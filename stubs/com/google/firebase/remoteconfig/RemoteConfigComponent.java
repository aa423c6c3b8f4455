// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.RemoteConfigComponent
// (not served). Only the type is used here (app.injection.AppComponent, the Firebase Performance
// stand-ins), so it has no members.
package com.google.firebase.remoteconfig;

public class RemoteConfigComponent {
}
