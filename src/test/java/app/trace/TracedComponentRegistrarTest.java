/*
 * TracedComponentRegistrar: a named component's factory runs inside a trace section of its name,
 * closed afterwards; an unnamed component comes back as it was.
 */
package app.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TracedComponentRegistrarTest {
    @Test
    public void namedComponentIsBuiltInsideItsTrace() {
        List<String> sectionsSeen = new ArrayList<>();
        Component<String> named = Component.builder(String.class).name("style-lib")
                .factory(container -> {
                    // peekLast reads the most recently opened trace section while the factory
                    // runs, which shows the factory ran inside a section named after the
                    // component.
                    sectionsSeen.add(String.valueOf(ShadowTrace.getCurrentSections().peekLast()));
                    return "built";
                }).build();
        Component<Integer> unnamed = Component.of(7, Integer.class);

        // The registrar is a lambda that returns both components in order, and the result keeps
        // that order.
        List<Component<?>> result = new TracedComponentRegistrar()
                .processRegistrar(() -> Arrays.asList(named, unnamed));

        assertEquals(2, result.size());
        // A component without a name is passed through as the same object.
        assertSame(unnamed, result.get(1));
        // The named component is replaced by a new component that keeps its name.
        assertNotSame(named, result.get(0));
        assertEquals("style-lib", result.get(0).getName());
        // The factory is run with a null container; this factory never reads it.
        assertEquals("built", result.get(0).getFactory().create(null));
        assertEquals(Arrays.asList("style-lib"), sectionsSeen);
        // No section is open after create has returned, so the wrapper ended the section it began.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }
}
