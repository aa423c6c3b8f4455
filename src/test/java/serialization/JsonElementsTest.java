package serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.StringReader;

import org.junit.Test;

/** JsonElements reads a JSON tree (nothing at all is JSON null) and writes it to any Appendable. */
public class JsonElementsTest {

    private static JsonElement parse(String json) {
        return JsonElements.parse(new JsonReader(new StringReader(json)));
    }

    @Test
    public void readsAndWritesATree() throws Exception {
        StringBuilder written = new StringBuilder();
        JsonWriter writer = new JsonWriter(JsonElements.asWriter(written));
        JsonElements.write(parse("{\"amount\": 150000, \"items\": [\"tea\", 2.5]}"), writer);
        writer.flush();
        assertEquals("{\"amount\":150000,\"items\":[\"tea\",2.5]}", written.toString());
    }

    @Test
    public void emptyInputIsNullAndCutInputIsASyntaxError() {
        assertSame(JsonNull.INSTANCE, parse(""));
        assertThrows(JsonSyntaxException.class, () -> parse("{\"amount\": "));
    }
}
