/*
 * Rewraps every component a Firebase ComponentRegistrar returns so each one with a non-null getName()
 * is built between FirebaseTrace.pushTrace(name) and popTrace(). Unnamed components pass through unchanged, and
 * list order is kept.
 */
package app.trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.tracing.FirebaseTrace;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    private static Object traceComponent(String name, Component<?> component, ComponentContainer componentContainer) {
        try {
            FirebaseTrace.pushTrace(name);
            return component.getFactory().create(componentContainer);
        } finally {
            // In finally, so the closing call always pairs with pushTrace, even when the factory
            // throws.
            FirebaseTrace.popTrace();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> components = new ArrayList<>();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                // A separate local, because the lambda needs an effectively final reference while
                // component is reassigned on the next line.
                Component original = component;
                component = original.withFactory(componentContainer -> traceComponent(name, original, componentContainer));
            }
            components.add(component);
        }
        return components;
    }
}
