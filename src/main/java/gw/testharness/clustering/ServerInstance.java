package gw.testharness.clustering;

/**
 * Abstract representation of a server in a Elnovio cluster. The written tests use the instances of this type
 * to start, stop Elnovio servers and to invoke methods on them remotely.
 */
interface ServerInstance {

    /**
     * Starts the server programmatically and waits until it is "up and soft"
     */
    void start();

    /**
     * Stops the server programmatically. Attempts to kill it.
     */
    void stop();

    /**
     * HTTP port the Server accepts requests on.
     */
    int getPort();

    /**
     * TCP port for clustering. Used in case of TCP multicast.
     */
    int getClusteringTcpPort();

}
