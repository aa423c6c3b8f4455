/*
 * Checks TypeToken from both sides. An anonymous subclass keeps its nested generic argument, with
 * its raw type and a readable form. A subclass with no argument is refused with a fixed message.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A TypeToken subclass captures its full generic type argument; one without an argument is refused. */
public class TypeTokenTest {

    @Test
    public void capturesTheTypeArgument() {
        TypeToken<Map<String, List<Integer>>> token = new TypeToken<Map<String, List<Integer>>>() { };
        assertEquals(Map.class, token.getRawType());
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", token.toString());
        // A token rebuilt from the captured Type is equal to the subclass token, so equality
        // follows the type and not the class.
        assertEquals(TypeToken.getRaw(token.getType()), token);
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void refusesASubclassWithoutTypeArgument() {
        // The raw anonymous subclass fails inside construction.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new TypeToken() { });
        assertEquals("Missing type parameter.", e.getMessage());
    }
}
