/*
 * Serializes an object graph as JSON to an output stream in UTF-8. writeObject writes one
 * top-level value and flushes. value picks a branch by runtime type and recurses into arrays,
 * collections and maps. A registered Encoder receives this writer inside the object that value
 * opens and calls add for each field. The one JsonWriter is shared by every call, so names and
 * values must arrive in the order JSON needs.
 */
package app.encoding;

import android.util.JsonWriter;

import encoders.ContextualEncoder;
import encoders.Encoder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object as UTF-8 JSON: strings, numbers, booleans, null, arrays, collections and maps
 * as they are; other objects through their registered Encoder (as a JSON object) or
 * ContextualEncoder (as one value), else through the fallback.
 */
public class ObjectWriter {
    private final JsonWriter json;
    private final Map<Class<?>, Encoder<?>> encoders;
    private final Map<Class<?>, ContextualEncoder<?>> contextAware;
    private final Encoder<Object> fallback;

    /**
     * Package-private, so only code in app.encoding can create an instance with its encoder maps.
     */
    ObjectWriter(OutputStream out, Map<Class<?>, Encoder<?>> encoders,
            Map<Class<?>, ContextualEncoder<?>> contextAware, Encoder<Object> fallback) {
        // The writer is only flushed here, never closed, so closing the underlying stream is left
        // to the caller.
        this.json = new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        this.encoders = encoders;
        this.contextAware = contextAware;
        this.fallback = fallback;
    }

    void writeObject(Object obj) throws IOException {
        value(obj);
        // Without the flush, output buffered in the OutputStreamWriter may never reach the stream.
        json.flush();
    }

    /** Adds a named field to the object being written. */
    public ObjectWriter add(String name, Object value) throws IOException {
        // Only valid inside an open object; JsonWriter throws if a name is written anywhere else.
        json.name(name);
        return value(value);
    }

    /** Writes one value. */
    @SuppressWarnings("unchecked")
    public ObjectWriter value(Object obj) throws IOException {
        if (obj == null) {
            json.nullValue();
        } else if (obj instanceof String) {
            json.value((String) obj);
        } else if (obj instanceof Boolean) {
            json.value((Boolean) obj);
        } else if (obj instanceof Number) {
            json.value((Number) obj);
        } else if (obj.getClass().isArray()) {
            json.beginArray();
            // Array.get boxes primitive elements, so an int[] {1, 2} goes through the Number
            // branch and is written as [1,2].
            for (int i = 0; i < Array.getLength(obj); i++) {
                value(Array.get(obj, i));
            }
            json.endArray();
        } else if (obj instanceof Collection) {
            json.beginArray();
            for (Object item : (Collection<?>) obj) {
                value(item);
            }
            json.endArray();
        } else if (obj instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                // Keys become strings through String.valueOf, so a key 7 is written as "7" and a
                // null key as "null".
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            json.endObject();
        } else if (encoders.containsKey(obj.getClass())) {
            json.beginObject();
            ((Encoder<Object>) encoders.get(obj.getClass())).encode(obj, this);
            json.endObject();
        } else if (contextAware.containsKey(obj.getClass())) {
            ((ContextualEncoder<Object>) contextAware.get(obj.getClass())).encode(obj, this);
        } else {
            fallback.encode(obj, this);
        }
        return this;
    }
}
