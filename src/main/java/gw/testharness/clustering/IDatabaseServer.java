package gw.testharness.clustering;

public interface IDatabaseServer {
    /**
     * Starts the database server on a given port. Should be run only once before tests start
     */
  public void start(int port);

  /**
   * Stops the database server.
   */
  public void stop();

  /**
   * Wipes out the data in the database.
   */
  public void reset();

  /**
   * Returns the JDBC URL that can be used to connect to the database.
   */
  public String getJdbcUrl();

    /**
     * Returns a cluster database configuration template that can be used to initialize a cluster.
     */
    public String getClusterDatabaseConfigTemplate();

}
