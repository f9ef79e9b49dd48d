/*
 * Fixed environment for tests, holding an environment name, a server id and a batch-server flag
 * that defaults to true and can be changed later.
 */
package com.elnovio.pl.system.service;

public class TestGWEnvironment implements GWEnvironment {

  private final String _env;
  private final String _serverId;
  private boolean _batchServer;

  public TestGWEnvironment(String env, String serverId) {
    this(env, serverId, true);
  }

  public TestGWEnvironment(String env, String serverId, boolean batchServer) {
    _env = env;
    _serverId = serverId;
    _batchServer = batchServer;
  }

  public String getEnv() {
    return _env;
  }

  public String getServerId() {
    return _serverId;
  }

  @Override
  public boolean isBatchServer() {
    return _batchServer;
  }

  public void setIsBatchServer( boolean value )
  {
    _batchServer = value;
  }

  public boolean matches(String serverId, String env) {
    // A null or empty filter acts as a wildcard and names compare ignoring case, so matches(null,
    // "DEV") is true when the stored env is "dev".
    return ((serverId == null || serverId.isEmpty()) || serverId.equalsIgnoreCase(_serverId)) && matchesEnv(env);
  }

  public boolean matchesEnv(String env) {
    return (env == null || env.isEmpty()) || env.equalsIgnoreCase(_env);
  }
}
