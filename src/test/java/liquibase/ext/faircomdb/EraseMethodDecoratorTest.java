/*
 * Checks that EraseMethodDecorator.decorate wraps a List so that calls to the named method, here
 * clear, do nothing, while add and get still reach the target list.
 */
package liquibase.ext.faircomdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import liquibase.ext.faircomdb.helpers.EraseMethodDecorator;

class EraseMethodDecoratorTest {

    @Test
    void decorateSwallowsOneMethodAndHandsOnTheRest() {
        List<String> target = new ArrayList<>(List.of("a"));
        List<String> list = EraseMethodDecorator.decorate(target, List.class, "clear");
        list.add("b");
        list.clear();
        // "a" survives the swallowed clear, and "b" reached the target through the wrapper.
        assertEquals(List.of("a", "b"), target);
        // The target's own exception comes through, not the reflection wrapper.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(5));
    }
}
