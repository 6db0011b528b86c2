package encoders;

import app.encoding.ObjectWriter;

import java.io.IOException;

/** Writes an object as one plain value through the writer. */
public interface ContextualEncoder<T> {
    void encode(T obj, ObjectWriter writer) throws IOException;
}
