/*
 * Launches a server JVM as a child process that shares this runner's Java home and classpath, then
 * waits until the server's console output shows it has started. start() builds the command line
 * and starts the process with stderr merged into stdout. A reader thread logs each output line and
 * checks it against startup and failure endings. The reader and the starting thread meet once
 * through an Exchanger: null means started, a line means a failure, and no meeting within the
 * timeout fails the start. stop() destroys the process and ends the reader, and a shutdown hook
 * calls stop() when the JVM exits.
 */
package gw.testharness.clustering;

import com.google.common.base.Joiner;
import com.elnovio.commons.jetty.GWServerJettyServerMain;
import com.elnovio.util.BuildProperties;

import java.io.File;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.ArrayUtils;

class StartedServer implements ServerInstance {

  private static final String MAIN_CLASS = GWServerJettyServerMain.class.getName();
  private final int _port;
  private final int _tcpPort;
  private final int _maxMemoryMb;
  private final int _maxMemoryPermGenMb;
  private final int _serverStartupTimeout;
  private final int _debugPort;
  /**
   * Line endings still awaited from this startup; the reader thread removes each one as it is
   * seen, and start() refills the set.
   */
  private final Set<String> _startupCriteriaToMet;
  private final Set<String> _failureCriteria;
  /**
   * Meeting point between the reader thread and waitStartup(): the reader offers null once startup
   * is complete, or the offending line on a failure.
   */
  private final Exchanger<String> _startedExchanger = new Exchanger<String>();
  private Process _process;
  private Thread _outputStreamReader;

  /**
   * serverStartupTimeout is read in minutes by waitStartup(); a debugPort of zero or less leaves
   * the debug agent off.
   */
  StartedServer(int port, int maxMemoryMb, int maxMemoryPermGenMb, int serverStartupTimeout, int tcpPort, int debugPort) {
    _port = port;
    _maxMemoryMb = maxMemoryMb;
    _maxMemoryPermGenMb = maxMemoryPermGenMb;
    _serverStartupTimeout = serverStartupTimeout;
    _startupCriteriaToMet = genStartupCriteria();
    _failureCriteria = genFailureCriteria();
    _tcpPort = tcpPort;
    _debugPort = debugPort;
  }

  /**
   * Options are built in order: executable, JVM options, optional debug agent, main class last;
   * the main class must come after every JVM option, because java passes anything after the class
   * name to the program as arguments.
   */
  private String[] buildParams(File rootDir) {
    String currentClasspath = System.getProperty("java.class.path");
    String javaExecutable = System.getProperty("java.home") + "/bin/java";
    String[] params = {
      javaExecutable,
      "-server",
      "-ea",
      "-Xdebug",
      "-Dgw.server.mode=dev",
      "-Xmx" + _maxMemoryMb + "m",
      "-XX:MaxPermSize=" + _maxMemoryPermGenMb + "m",
      "-classpath", currentClasspath,
      "-Dserver.runlevel=1",
      "-Dserver.running.tests=true",
      "-Dgw.port=" + Integer.toString(_port),
      "-Dgw.devroot.dir=" + rootDir.getAbsolutePath()};

    if (_debugPort > 0) {
      // With suspend=y the child waits for a debugger to attach before running, and that wait
      // counts against the startup timeout.
      params = ArrayUtils.add(params, "-Xrunjdwp:transport=dt_socket,server=y,suspend=y,address=" + Integer.toString(_debugPort));
    }

    params = ArrayUtils.add(params, MAIN_CLASS);
    return params;
  }


  /**
   * Starts a new server on a different port on localhost.
   */
  @Override
  public void start() {
    ClusterTest.log("Starting server on port " + _port + "...");
    // Refills criteria that a previous start consumed, so a restarted server is matched against
    // the full set again.
    _startupCriteriaToMet.addAll(genStartupCriteria());

    File rootDir = BuildProperties.getRootDir();
    String[] params = buildParams(rootDir);

    try {
      ClusterTest.log("Working directory: " + rootDir.getAbsolutePath());
      ClusterTest.log("Starting a new process: " + Joiner.on(" ").join(params));
      // Merging stderr into stdout lets one reader see failure lines such as bind errors and drain
      // both streams.
      _process = new ProcessBuilder(params)
        .directory(rootDir)
        .redirectErrorStream(true)
        .start();

      // The reader must be running before waitStartup(), or the exchange has no partner; the hook
      // is added before the wait so a JVM exit during startup still stops the child.
      captureProcessOutput();
      addShutdownHook();
      waitStartup();
    } catch (Exception e) {
      // Any failure, including a startup timeout, stops the process before rethrowing.
      stop();
      throw new RuntimeException("Cannot start java process", e);
    }
    ClusterTest.log("Server started.");
  }

  private void waitStartup() throws InterruptedException, TimeoutException {
    ClusterTest.log("Waiting till server starts on port " + _port + "...");
    // Blocks for up to the timeout in minutes; for example, 5 waits up to five minutes. If the
    // process exits without a matching line, the reader ends without exchanging and this call
    // times out.
    String error = _startedExchanger.exchange(null, _serverStartupTimeout, TimeUnit.MINUTES);
    if (error != null) {
      throw new RuntimeException("Server " + _port + " encountered  an error during startup: " + error);
    }
  }

  /**
   * Add a shutdown hook that will try to stop the server during JVM runtime shutdown.
   */
  private void addShutdownHook() {
    // Each call to start() adds another hook; stop() returns early when the reader has already
    // ended.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public void run() {
        StartedServer.this.stop();
      }
    });
  }

  /**
   * Copies the server's output to the output stream of the test runner
   */
  private void captureProcessOutput() {
    Runnable runnable = new Runnable() {
      public void run() {
        // Only the first decisive line is reported through the exchanger; later lines are only
        // logged.
        boolean started = false;
        try {
          Scanner scanner = new Scanner(_process.getInputStream());
          // Ends at end of stream, which happens when the process exits, or on an interrupt
          // noticed between lines.
          while (!Thread.currentThread().isInterrupted() && scanner.hasNextLine()) {
            String line = scanner.nextLine();

            ClusterTest.log("## Server on port=" + _port + ": " + line);
            if (!started) {
              // The startup check runs first, so a line is treated as a failure only when it does
              // not complete startup.
              if (areStartupCriteriaMet(line)) {
                _startedExchanger.exchange(null);
                started = true;
              } else if (isAnyFailureCriterionMet(line)) {
                _startedExchanger.exchange(line);
                started = true;
              }
            }
          }
        } catch (InterruptedException ignored) {}
      }
    };

    _outputStreamReader = new Thread(runnable);
    _outputStreamReader.start();
  }

  /**
   * Terminates the java process that runs the server and stops the thread that reads its output.
   */
  public void stop() {
    // A second call, for example from the shutdown hook after an explicit stop, finds the reader
    // dead and does nothing.
    if (_outputStreamReader == null || !_outputStreamReader.isAlive()) {
      return;
    }

    ClusterTest.log("Stopping server on port " + _port + "...");
    try {
      // Destroying the process ends its output stream, which lets a reader blocked on a read
      // return. The interrupt only ends the loop between lines or breaks out of a pending
      // exchange. Waiting for the process frees its port before a new start.
      _process.destroy();
      _process.waitFor();
      _outputStreamReader.interrupt();
      _outputStreamReader.join();
    } catch (InterruptedException ignored) {}
    ClusterTest.log("Server on port " + _port + " stopped.");
  }

  public int getPort() {
    return _port;
  }

  public int getClusteringTcpPort() {
    return _tcpPort;
  }

  private Set<String> genFailureCriteria() {
    Set<String> set = new HashSet<String>();
    set.add("Address already in use: bind");
    return set;
  }

  private Set<String> genStartupCriteria() {
    Set<String> set = new HashSet<String>();
    set.add("Started SelectChannelConnector@0.0.0.0:" + _port);
    set.add("ready *****");
    return set;
  }

  private boolean isAnyFailureCriterionMet(String line) {
    for (String criterion : _failureCriteria) {
      if (line.endsWith(criterion)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes at most one criterion per line and reports true once none remain, in any order; for
   * example, the connector line leaves "ready *****", and a later line ending with it empties the
   * set and returns true.
   */
  private boolean areStartupCriteriaMet(String line) {
    for (String criterion : _startupCriteriaToMet) {
      if (line.endsWith(criterion)) {
        // Each met criterion is removed from the set, so the set is consumed by one startup; start()
        // fills it again.
        _startupCriteriaToMet.remove(criterion);
        break;
      }
    }
    return _startupCriteriaToMet.isEmpty();
  }
}
