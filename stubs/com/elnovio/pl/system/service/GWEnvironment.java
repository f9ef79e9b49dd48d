// Stand-in for the platform's description of the server environment this server runs in.
package com.elnovio.pl.system.service;

public interface GWEnvironment {
  boolean isBatchServer();

  /** True when this server is the given server in the given environment (empty or null matches any). */
  boolean matches(String serverId, String env);
}
