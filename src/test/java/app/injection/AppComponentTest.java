/*
 * Checks that AppComponent, built with a FirebasePerformanceModule, returns the same
 * FirebasePerformance on each getConfig() call, and that building without a module throws
 * IllegalStateException naming the module class.
 */
package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.injection.FirebasePerformanceModule;

import org.junit.Test;

/** The component builds the performance instance once, from its module, and refuses to build without one. */
public class AppComponentTest {

    @Test
    public void buildsOneInstanceFromItsModule() {
        // The module gets nulls and null-returning providers, since the test checks only that the
        // instance is the same each time.
        ServiceProvider component = AppComponent.builder()
                .module(new FirebasePerformanceModule(null, null, () -> null, () -> null)).build();
        FirebasePerformance config = component.getConfig();
        assertSame(config, component.getConfig());

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> AppComponent.builder().build());
        assertEquals(FirebasePerformanceModule.class.getCanonicalName() + " must be set", e.getMessage());
    }
}
