// Stand-in for the platform's run-level manager, which starts and stops the server's services.
package com.elnovio.pl.system.server;

import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.dependency.Startable;
import com.elnovio.pl.system.logging.PLLoggerCategory;

import gw.api.system.PLConfigParameters;
import gw.api.system.server.Runlevel;
import gw.pl.exception.GWLifecycleException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Moves the server one run level at a time, telling the callbacks of each level left and entered.
 * Going up starts the services of the level entered; going down stops those of the level left.
 */
public class InitTab {

  private static final InitTab INSTANCE = new InitTab();
  private static final List<InitTabCallback> _callbacks = new ArrayList<>();

  private volatile Runlevel _runlevel = Runlevel.SHUTDOWN;
  private final Map<Runlevel, List<Startable>> _started = new EnumMap<>(Runlevel.class);

  public static InitTab getInstance() {
    return INSTANCE;
  }

  /** The level a server starts at: the ordinal in the server.runlevel system property, else MULTIUSER. */
  public static Runlevel getStartingRunlevel() {
    String value = System.getProperty("server.runlevel");
    return value == null ? Runlevel.MULTIUSER : Runlevel.values()[Integer.parseInt(value.trim())];
  }

  /** True on the build harness machines, named by the gw.harness system property. */
  public static boolean isRunningTestsInHarness() {
    return Boolean.getBoolean("gw.harness");
  }

  public static void addCallback(InitTabCallback callback) {
    synchronized (_callbacks) {
      _callbacks.add(callback);
      Collections.sort(_callbacks);
    }
  }

  public static void removeCallback(InitTabCallback callback) {
    synchronized (_callbacks) {
      _callbacks.remove(callback);
    }
  }

  public synchronized Runlevel getRunLevel() {
    return _runlevel;
  }

  public Runlevel getRunLevelNoLock() {
    return _runlevel;
  }

  /** The services started so far, in start order. */
  public synchronized ArrayList<Startable> getStartedDependencies() {
    ArrayList<Startable> all = new ArrayList<>();
    for (List<Startable> started : _started.values()) {
      all.addAll(started);
    }
    return all;
  }

  /** Brings up a server run outside a servlet container, as the command-line tools need it. */
  public void startOutsideServletContainer() throws GWLifecycleException {
    if (getRunLevel().isEarlier(Runlevel.ELNOVIO_STARTUP)) {
      setRunLevel(Runlevel.ELNOVIO_STARTUP);
    }
  }

  public synchronized void setRunLevel(Runlevel target) throws GWLifecycleException {
    while (_runlevel != target) {
      Runlevel from = _runlevel;
      boolean up = target.isLater(from);
      Runlevel to = Runlevel.values()[from.ordinal() + (up ? 1 : -1)];
      List<InitTabCallback> callbacks;
      synchronized (_callbacks) {
        callbacks = new ArrayList<>(_callbacks);
      }
      for (InitTabCallback callback : callbacks) {
        callback.beforeLeaveRunlevel(from);
      }
      for (InitTabCallback callback : callbacks) {
        callback.beforeEnterRunlevel(to);
      }
      if (up) {
        startServices(to);
      } else {
        stopServices(from);
      }
      _runlevel = to;
      for (InitTabCallback callback : callbacks) {
        callback.afterLeaveRunlevel(from);
      }
      for (InitTabCallback callback : callbacks) {
        callback.afterEnterRunlevel(to);
      }
    }
  }

  /** The services that run from the given level on, in start order. */
  private static List<Object> getServices(Runlevel runlevel) {
    List<Object> services = new ArrayList<>();
    if (runlevel == Runlevel.NODAEMONS) {
      services.add(PLDependencies.getLanguages());
      services.add(PLDependencies.getMetadataChecksumCalculator());
      services.add(DatabaseDependencies.getTypeListTableMetadataFactory());
      services.add(ServerDependencies.getClusterChannel());
      services.add(PLDependencies.getValidatableBeanSorter());
      services.add(DatabaseDependencies.getDatabase());
      if ((Boolean) PLConfigParameters.ClusteringEnabled.getValue()) {
        // the global cache exchanges its changes over the cluster channel
        services.add(PLDependencies.getGlobalCache());
      }
    }
    return services;
  }

  /** A service that fails to start is stopped again with the ones started before it at this level. */
  private void startServices(Runlevel runlevel) throws GWLifecycleException {
    List<Startable> started = new ArrayList<>();
    _started.put(runlevel, started);
    for (Object service : getServices(runlevel)) {
      if (service instanceof Startable) {
        Startable startable = (Startable) service;
        started.add(startable);
        try {
          startable.start();
        } catch (Exception e) {
          stopServices(runlevel);
          if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
          }
          throw new GWLifecycleException("Cannot start the services of run level " + runlevel, e);
        }
      }
    }
  }

  /** Stops in reverse start order; a service that fails to stop is logged and the others still stop. */
  private void stopServices(Runlevel runlevel) {
    List<Startable> started = _started.remove(runlevel);
    for (int i = started == null ? -1 : started.size() - 1; i >= 0; i--) {
      try {
        started.get(i).stop();
      } catch (Exception e) {
        PLLoggerCategory.SERVER_RUNLEVEL.error("Cannot stop " + started.get(i), e);
      }
    }
  }
}
