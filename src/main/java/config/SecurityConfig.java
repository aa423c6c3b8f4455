package config;

/**
 * Switches for the terminal API. With permissionCheckEnabled set, each call first checks that the
 * app holds the terminal's CLOUDPOS permission for it and throws SecurityException otherwise.
 * It is off because this app's manifest does not declare those permissions.
 */
public class SecurityConfig {
    public static boolean permissionCheckEnabled = false;
}
