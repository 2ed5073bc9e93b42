/*
 * Rewraps every component a Firebase ComponentRegistrar returns so each one with a non-null g()
 * name is built between c_2.b(name) and c_2.a(). Unnamed components pass through unchanged, and
 * list order is kept.
 */
package app.trace;

import b8.d_2;
import b8.e_2;
import b8.j_2;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import app.trace.c_2;

public class TracedComponentRegistrar implements j_2 {
    private static Object traceComponent(String str, d_2<?> component, e_2 componentContainer) {
        try {
            c_2.b(str);
            return component.f().a(componentContainer);
        } finally {
            // In finally, so the closing call always pairs with c_2.b, even when the factory
            // throws.
            c_2.a();
        }
    }

    @Override
    public List<d_2<?>> a(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (d_2<?> component : componentRegistrar.getComponents()) {
            String name = component.g();
            if (name != null) {
                // A separate local, because the lambda needs an effectively final reference while
                // component is reassigned on the next line.
                d_2 original = component;
                component = original.r(componentContainer -> traceComponent(name, original, componentContainer));
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
