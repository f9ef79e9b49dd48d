package gw.batchprocess;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.exception.AlreadyRunningException;
import com.elnovio.pl.system.server.InitTab;

import gw.api.system.server.Runlevel;
import gw.api.tools.ProcessID;
import gw.api.webservice.maintenanceTools.ProcessStatus;
import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.batchprocessing.typekey.BatchProcessTypeUsage;
import gw.pl.exception.GWLifecycleException;

public class BatchProcessTestUtil {

  /**
   * Starts the batch process and waits up to timeOut milliseconds for it to stop running.
   * Maintenance-only processes are run with the server switched to the NODAEMONS run level, which is
   * restored afterwards. If the process is still running after the timeout, its termination is
   * requested and an exception is thrown.
   */
  public static ProcessID startAndWaitUntilWorkFinishedEndToEnd(
      final BatchProcessType batchProcessType,
      final long timeOut,
      final  Object... args
      ) throws InterruptedException, AlreadyRunningException {
    try {
      Runlevel originalRunLevel = InitTab.getInstance().getRunLevel();
      // The run level is switched only for maintenance-only processes on a server above NODAEMONS.
      // Otherwise it is neither changed nor restored.
      boolean needsNoDaemons = batchProcessType.hasCategory(BatchProcessTypeUsage.TC_MAINTENANCEONLY.get()) && originalRunLevel.isLater(Runlevel.NODAEMONS);
      try {
        if (needsNoDaemons) {
          InitTab.getInstance().setRunLevel(Runlevel.NODAEMONS);
        }
        final ProcessID pid = PLDependencies.getBatchProcessManager().startBatchProcess(batchProcessType, args);
        // The deadline is taken after the start call, so start-up time does not use up the
        // timeout.
        final long expiration = System.currentTimeMillis() + timeOut;
        // Polls every 100 ms. A timeOut of zero or less skips the loop, so only the check below
        // runs.
        for (long remaining = expiration - System.currentTimeMillis() ; PLDependencies.getBatchProcessManager().batchProcessStatus(pid).getRunning() && remaining > 0; remaining = expiration - System.currentTimeMillis()) {
          Thread.sleep(100);
        }
        // Status is read again after the loop, so a process that ended during the last sleep is
        // not reported as timed out.
        if (PLDependencies.getBatchProcessManager().batchProcessStatus(pid).getRunning()) {
          // Termination is only requested, not awaited, before the exception is thrown.
          PLDependencies.getBatchProcessManager().requestTermination(pid);
          throw new RuntimeException("Process still running after " + timeOut + " millis");
        }
        return pid;
      } finally {
        // Runs on timeout and on exceptions too, so the server never stays at NODAEMONS.
        if (needsNoDaemons) {
          InitTab.getInstance().setRunLevel(originalRunLevel);
        }
      }
    } catch (GWLifecycleException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Starts the specified batch process and waits for it to finish within the timeout.
   * Fails if the process does not finish in time, does not succeed, or has failed operations.
   */

  public static void startAndWaitForSuccess(BatchProcessType batchProcessType, int timeoutInSeconds) throws InterruptedException, AlreadyRunningException {
    // Seconds are multiplied in int arithmetic, e.g. 30 becomes 30000. Values above 2147483
    // overflow before widening to long.
    final ProcessID pid = startAndWaitUntilWorkFinishedEndToEnd(batchProcessType, timeoutInSeconds * 1000);
    final ProcessStatus processStatus = PLDependencies.getBatchProcessManager().batchProcessStatus(pid);
    if (!processStatus.getSuccess()) {
      throw new RuntimeException("Process failed: " + batchProcessType);
    }
    // A successful status still fails when any operation failed.
    if (processStatus.getFailedOps() > 0) {
      throw new RuntimeException("Process '" + batchProcessType + "' finished but " + processStatus.getFailedOps() + " operation(s) failed during its execution (see errors in the log).");
    }
  }
}
