// Stand-in for Firebase Installations' InstallationTokenResult (firebase-installations-interop is not served).
// Only the type is used (installid.InstallationSource.getAuthToken); no member of it is called.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}
