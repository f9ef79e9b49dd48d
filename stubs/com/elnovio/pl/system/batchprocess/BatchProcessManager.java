// Stand-in for the platform's batch process manager: runs each process on its own thread.
package com.elnovio.pl.system.batchprocess;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.exception.AlreadyRunningException;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.workqueue.WorkQueue;
import com.elnovio.pl.system.workqueue.WorkQueueWriterBatchProcess;

import gw.api.system.server.Runlevel;
import gw.api.tools.ProcessID;
import gw.api.webservice.maintenanceTools.ProcessStatus;
import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.batchprocessing.typekey.BatchProcessTypeUsage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class BatchProcessManager {
  private final Map<BatchProcessType, Function<Object[], BatchProcessBase>> _processes = new ConcurrentHashMap<>();
  private final Map<ProcessID, Run> _runs = new ConcurrentHashMap<>();
  private final AtomicInteger _nextPid = new AtomicInteger(1);

  /** Configures the process a type runs; work queue types run their queue's writer. */
  public void registerProcess(BatchProcessType type, Function<Object[], BatchProcessBase> factory) {
    _processes.put(type, factory);
  }

  public synchronized ProcessID startBatchProcess(BatchProcessType type, Object... args) throws AlreadyRunningException {
    for (Run run : _runs.values()) {
      if (run._process.getType() == type && run._thread.isAlive()) {
        throw new AlreadyRunningException("Batch process " + type.getCode() + " is already running");
      }
    }
    if (type.hasCategory(BatchProcessTypeUsage.TC_MAINTENANCEONLY.get())
        && InitTab.getInstance().getRunLevel().isLater(Runlevel.NODAEMONS)) {
      throw new IllegalStateException("Batch process " + type.getCode() + " runs at run level NODAEMONS only");
    }
    BatchProcessBase process = createProcess(type, args);
    ProcessID pid = new ProcessID(_nextPid.getAndIncrement());
    Run run = new Run(process);
    _runs.put(pid, run);
    run._thread.start();
    return pid;
  }

  private BatchProcessBase createProcess(BatchProcessType type, Object[] args) {
    Function<Object[], BatchProcessBase> factory = _processes.get(type);
    if (factory != null) {
      return factory.apply(args);
    }
    WorkQueue queue = PLDependencies.getDistributedWorkerManager().getWorkQueue(type.getCode());
    if (queue == null) {
      throw new IllegalArgumentException("No batch process is configured for " + type.getCode());
    }
    return new WorkQueueWriterBatchProcess(type, queue.getFinder(args), queue.getWorkItemCreator());
  }

  /** A process that threw, or was asked to terminate, has not succeeded. */
  public ProcessStatus batchProcessStatus(ProcessID pid) {
    Run run = _runs.get(pid);
    if (run == null) {
      throw new IllegalArgumentException("Unknown " + pid);
    }
    boolean running = run._thread.isAlive();
    boolean success = !running && run._error == null && !run._process.isTerminateRequested();
    return new ProcessStatus(running, success, run._process.getOperationsFailed());
  }

  public void requestTermination(ProcessID pid) {
    Run run = _runs.get(pid);
    if (run != null) {
      run._process.requestTermination();
    }
  }

  private static class Run {
    final BatchProcessBase _process;
    final Thread _thread;
    volatile Throwable _error;

    Run(BatchProcessBase process) {
      _process = process;
      _thread = new Thread(() -> {
        try {
          _process.run();
        } catch (Throwable t) {
          _error = t;
        }
      }, "BatchProcess " + process.getType().getCode());
      _thread.setDaemon(true);
    }
  }
}
