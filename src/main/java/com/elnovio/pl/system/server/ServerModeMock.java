package com.elnovio.pl.system.server;

import com.elnovio.pl.system.dependency.PLDependencies;

@SuppressWarnings({"FieldCanBeLocal"})
public class ServerModeMock implements ServerMode {

  private boolean _devMode;

  public static ServerModeMock initInProductionMode() {
    return init(false);
  }

  public static ServerModeMock initInDevMode() {
    return init(true);
  }

  private static ServerModeMock init(boolean devMode) {
    final ServerModeMock serverMode = new ServerModeMock(devMode);
    PLDependencies.setServerMode(serverMode);
    return serverMode;
  }

  private ServerModeMock(boolean devMode) {
    _devMode = devMode;
  }

  public boolean isDev() {
    return _devMode;
  }

  public boolean isTest() {
    return false;
  }

  @Override
  public boolean isProduction() {
    return ! _devMode;
  }

  // Changes the mode of the already registered object in place.
  public void setDevMode(boolean devMode) {
    _devMode = devMode;
  }
}
