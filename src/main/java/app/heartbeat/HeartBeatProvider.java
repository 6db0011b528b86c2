package app.heartbeat;

/**
 * Registered by an SDK that wants heartbeats sent; while none is registered nothing is stored.
 */
public interface HeartBeatProvider {
}
