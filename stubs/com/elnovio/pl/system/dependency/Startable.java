// Stand-in for the platform's lifecycle of a dependency that is started and stopped.
package com.elnovio.pl.system.dependency;

public interface Startable {
  void start() throws Exception;

  void stop() throws Exception;
}
