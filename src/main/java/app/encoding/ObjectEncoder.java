/*
 * Turns objects into bytes by handing each one to an ObjectWriter, together with the per-class
 * encoder maps and a fallback encoder. The maps are filled through the Builder, directly with
 * register or through EncoderModule instances via apply. build then copies them into the immutable
 * ObjectEncoder.
 */
package app.encoding;

import encoders.ContextualEncoder;
import encoders.Encoder;
import encoders.EncodingException;
import config.Configurable;
import config.EncoderModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ObjectEncoder {

    private final Map<Class<?>,Encoder<?>> encoders;
    private final Map<Class<?>,ContextualEncoder<?>> contextAware;
    private final Encoder<Object> fallback;

    ObjectEncoder(Map<Class<?>, Encoder<?>> encoders,
        Map<Class<?>,ContextualEncoder<?>> contextAware,
        Encoder<Object> fallbackEncoder) {
        this.encoders = encoders;
        this.contextAware = contextAware;
        this.fallback = fallbackEncoder;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A new ObjectWriter is made on each call, so no writer state carries over between writes.
     */
    public void write(Object obj, OutputStream out) throws IOException {
        new ObjectWriter(out, encoders, contextAware, fallback).writeObject(obj);
    }

    /**
     * An IOException is caught here, and the bytes buffered until then are returned.
     */
    public byte[] encode(Object obj) {
        var baos = new ByteArrayOutputStream();
        try {
            write(obj, baos);
        } catch (IOException e) {
        }
        return baos.toByteArray();
    }

    public static final class Builder implements Configurable<Builder> {

        /**
         * The default fallback: any object without an encoder ends in an EncodingException that
         * names its class.
         */
        private static final Encoder<Object> throwingFallback = (obj, ctx) -> {
            throw new EncodingException(
                "Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        };
        private final Map<Class<?>,Encoder<?>> encoders = new HashMap<>();
        private final Map<Class<?>,ContextualEncoder<?>> contextAware = new HashMap<>();
        private Encoder<Object> fallback;

        public Builder() {
            this.fallback = throwingFallback;
        }

        public ObjectEncoder build() {
            // The maps are copied, so registering on this builder after build does not change
            // encoders already built.
            return new ObjectEncoder(new HashMap<>(encoders), new HashMap<>(contextAware), this.fallback);
        }

        public Builder apply(EncoderModule module) {
            module.configure(this);
            return this;
        }

        @Override
        public <U> Builder register(Class<U> clazz, Encoder<? super U> encoder) {
            encoders.put(clazz, encoder);
            // Removing the class from the contextual map keeps one encoder per class; registering
            // the same class again replaces the earlier encoder.
            contextAware.remove(clazz);
            return this;
        }
    }
}
