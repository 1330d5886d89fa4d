/*
 * An immutable server entry; the port stays a string and udp chooses the transport.
 */
package app.sdk.core.model;

/**
 * One server to try: its host and port, UDP or TCP, and how long to wait for it in seconds.
 */
public class ConnectConfig {
    public final String name;
    public final String host;
    public final String port;
    public final boolean udp;
    public final int timeout;

    /**
     * Stores the values as given, with no checks on host, port or timeout.
     */
    public ConnectConfig(String name, String host, String port, boolean udp, int timeout) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.udp = udp;
        this.timeout = timeout;
    }

    public boolean isUdp() {
        return udp;
    }
}
