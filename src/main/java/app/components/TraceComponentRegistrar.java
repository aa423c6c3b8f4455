/*
 * Wraps each named component from a registrar so that building it runs inside a trace section
 * carrying that name. processRegistrar copies the registrar's list, swapping each named component
 * for one whose factory calls runTraced. runTraced pushes the name, delegates to the original
 * factory and pops in finally, so a factory that throws still closes its section.
 */
package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

public class TraceComponentRegistrar implements ComponentRegistrarProcessor {

    // Creates the component through its own factory inside a trace section named after it.
    private static Object runTraced(String name, Component component, ComponentContainer container) {
        try {
            FirebaseTrace.pushTrace(name);
            return component.getFactory().create(container);
        } finally {
            FirebaseTrace.popTrace();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> components = new ArrayList<>();
        for (Component<?> component : componentRegistrar.getComponents()) {
            final String traceName = component.getName();
            // Components whose getName() is null are added unchanged.
            if (traceName != null) {
                // The lambda needs an effectively final handle on the unwrapped component, because
                // the loop variable is reassigned on the next line.
                final Component untraced = component;
                component = untraced.withFactory(container -> {
                    return runTraced(traceName, untraced, container);
                });
            }
            components.add(component);
        }
        return components;
    }
}
