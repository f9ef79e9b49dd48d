// Stand-in for the platform's server mode (development or production).
package com.elnovio.pl.system.server;

public interface ServerMode {
  boolean isProduction();
}
