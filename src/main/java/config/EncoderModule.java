package config;

/** Registers a group of encoders at once. */
public interface EncoderModule {
    void configure(Configurable<?> config);
}
