/*
 * Gives callers a FirebasePerformance instance without exposing how it is built.
 */
package app.injection;

import com.google.firebase.perf.FirebasePerformance;

public interface ServiceProvider {
    FirebasePerformance getConfig();

}
