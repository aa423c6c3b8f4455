package serialization;

import fe.k_2;
import fe.l_2;
import fe.m_2;
import fe.s_2;

import ie.n;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import ne.a_2;
import ne.c_2;
import ne.d_2;

public final class JsonElements {

    public static k_2 parse(a_2 reader) {
        // Stays true when the input ends before the first token
        boolean isEmpty = true;
        try {
            reader.w0();
            isEmpty = false;
            return n.U.c(reader);
        } catch (EOFException e) {
            if (isEmpty) {
                return m_2.d;
            }
            throw new s_2(e);
        } catch (d_2 e) {
            throw new s_2(e);
        } catch (IOException e) {
            throw new l_2(e);
        } catch (NumberFormatException e) {
            throw new s_2(e);
        }
    }

    public static void write(k_2 element, c_2 writer) {
        n.U.e(writer, element);
    }

    public static Writer asWriter(Appendable appendable) {
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    private static final class AppendableWriter extends Writer {

        private final Appendable appendable;
        private final CharSequenceBuffer buffer = new CharSequenceBuffer();

        AppendableWriter(Appendable appendable) {
            this.appendable = appendable;
        }

        public void write(char[] chars, int offset, int length) throws IOException {
            this.buffer.chars = chars;
            this.appendable.append(buffer, offset, offset + length);
        }

        public void flush() {

        }

        public void close() {

        }

        public void write(int i) throws IOException {
            this.appendable.append((char) i);
        }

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
