package encoders;

import app.encoding.ObjectWriter;

import java.io.IOException;

/** Writes an object as named fields through the writer. */
public interface Encoder<T> {
    void encode(T obj, ObjectWriter writer) throws IOException;
}
