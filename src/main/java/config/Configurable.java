package config;

import encoders.Encoder;

/** Takes encoder registrations. */
public interface Configurable<T extends Configurable<T>> {
    <U> T register(Class<U> clazz, Encoder<? super U> encoder);
}
