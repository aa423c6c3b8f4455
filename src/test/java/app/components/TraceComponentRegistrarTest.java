/*
 * Checks that TraceComponentRegistrar passes a registrar's components through in order, both when
 * called directly and when set as a ComponentRuntime processor. It also checks that a named
 * component's factory runs inside a trace section bearing its name, and that the section is closed
 * afterwards. Robolectric's ShadowTrace supplies the list of open sections that the named factory
 * folds into its result.
 */
package app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

/** The registrar keeps the registrar's components in order and builds each named one inside a trace section of its name. */
@RunWith(RobolectricTestRunner.class)
public class TraceComponentRegistrarTest {

    @Test
    public void buildsNamedComponentsInsideTheirTraceSection() {
        // The factory returns the trace sections open while it runs, so its value shows whether
        // the registrar wrapped it in a section.
        Component<CharSequence> named = Component.builder(CharSequence.class).name("fire-perf")
                .factory(c -> "sections " + ShadowTrace.getCurrentSections()).build();
        Component<String> unnamed = Component.of("plain", String.class);

        List<Component<?>> processed = new TraceComponentRegistrar().processRegistrar(() -> Arrays.asList(named, unnamed));
        assertEquals(2, processed.size());
        assertEquals("fire-perf", processed.get(0).getName());
        assertSame(unnamed, processed.get(1));

        // Runnable::run as the executor runs component setup inline on the test thread.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponentRegistrar(() -> new ArrayList<>(Arrays.asList(named, unnamed)))
                .setProcessor(new TraceComponentRegistrar()).build();
        assertEquals("sections [fire-perf]", runtime.get(CharSequence.class));
        assertEquals("plain", runtime.get(String.class));
        // No section is left open once the runtime has built the named component.
        assertEquals(0, ShadowTrace.getCurrentSections().size());
    }
}
