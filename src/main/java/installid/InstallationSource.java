package installid;

import ua.j_2;

public interface InstallationSource {
    j_2<String> getId();

    j_2<com.google.firebase.installations.g_2> getAuthToken(boolean refresh);
}
