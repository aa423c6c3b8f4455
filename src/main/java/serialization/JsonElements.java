/*
 * Parses and writes Gson JsonElement trees through Gson's built-in element adapter, and adapts any
 * Appendable to a Writer. Parsing tells input with no tokens at all, which becomes JsonNull, apart
 * from input cut off partway, which is a syntax error; other read failures become Gson's own
 * exception types.
 */
package serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import com.google.gson.internal.bind.TypeAdapters;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

public final class JsonElements {

    public static JsonElement parse(JsonReader reader) {
        // Stays true when the input ends before the first token
        boolean isEmpty = true;
        try {
            // Peeking forces the reader to its first token. An EOF here leaves isEmpty true.
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            if (isEmpty) {
                return JsonNull.INSTANCE;
            }
            // An EOF after the first token means the JSON was truncated.
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public static void write(JsonElement element, JsonWriter writer) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(writer, element);
    }

    /**
     * A Writer is returned as it is; any other Appendable is wrapped.
     */
    public static Writer asWriter(Appendable appendable) {
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    private static final class AppendableWriter extends Writer {

        private final Appendable appendable;
        private final CharSequenceBuffer buffer = new CharSequenceBuffer();

        AppendableWriter(Appendable appendable) {
            this.appendable = appendable;
        }

        /**
         * Points the shared buffer at the caller's array without copying and appends the range
         * offset to offset+length. With offset 2 and length 3, that is chars 2 through 4.
         */
        public void write(char[] chars, int offset, int length) throws IOException {
            this.buffer.chars = chars;
            this.appendable.append(buffer, offset, offset + length);
        }

        /**
         * Nothing to flush, because every write goes straight to the Appendable.
         */
        public void flush() {

        }

        /**
         * Closing leaves the wrapped Appendable open.
         */
        public void close() {

        }

        public void write(int i) throws IOException {
            this.appendable.append((char) i);
        }

        /**
         * A reusable view over whatever array the last write set. Its length is the whole array,
         * not the range being written.
         */
        static class CharSequenceBuffer implements CharSequence {

            char[] chars;

            public char charAt(int index) {
                return this.chars[index];
            }

            public int length() {
                return this.chars.length;
            }

            public CharSequence subSequence(int start, int end) {
                return new String(this.chars, start, end - start);
            }
        }
    }
}
