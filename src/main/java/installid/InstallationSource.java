/*
 * Exposes a Firebase installation ID and auth token as asynchronous Play services Tasks.
 */
package installid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationSource {
    Task<String> getId();

    Task<InstallationTokenResult> getAuthToken(boolean refresh);
}
