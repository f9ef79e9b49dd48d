/*
 * Test helpers drive a distributed work queue through its lifecycle: they run the writer that
 * creates work items, start workers, wait for them to finish, and stop the queue. Queues and
 * executors are looked up by name through the distributed worker manager from PLDependencies, and
 * overloads taking a BatchProcessType use its code as that name. The restart path starts the
 * manager only if it was not already started, starts the queue, notifies its executor and blocks
 * until no workers run. A finally block then stops the queue, stops the manager only when this
 * call started it, and flushes the background profiler. Queue size is read by counting work item
 * rows in the database.
 */
package gw.workqueue;

import com.elnovio.commons.profiler.ProfilerBackground;
import com.elnovio.pl.system.database.Query;
import com.elnovio.pl.system.database.impl.QueryImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.exception.AlreadyRunningException;
import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.workqueue.DistributedWorkerManager;
import com.elnovio.pl.system.workqueue.PollingTimer;
import com.elnovio.pl.system.workqueue.WorkItemCreator;
import com.elnovio.pl.system.workqueue.WorkQueue;
import com.elnovio.pl.system.workqueue.WorkQueueExecutor;
import com.elnovio.pl.system.workqueue.WorkQueueTargetFinder;
import com.elnovio.pl.system.workqueue.WorkQueueWriterBatchProcess;
import com.elnovio.pl.system.workqueue.config.WorkerConfigXmlNode;

import gw.api.system.server.Runlevel;
import gw.batchprocess.BatchProcessTestUtil;
import gw.entity.IEntityType;
import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.workqueue.entity.StandardWorkItem;

public class WorkQueueTestUtil {
  /**
   * Equals 86,400,000 ms and is the upper bound on every wait in this class.
   */
  private static final long MSECS_IN_DAY = 1000L * 60 * 60 * 24;
  /**
   * Written into created worker configs as the throttle interval, in milliseconds.
   */
  public static final long THROTTLEINTERVAL = 1000L;
  public static final long PROGRESSINTERVAL = 2000L;
  private static final long DEFAULT_TIMEOUT = 10 * 1000;

  /**
   * Blocks until the executor reports that at least one worker ran, or a day passes; an interrupt
   * yields false instead of propagating.
   */
  public static boolean waitUntilRunning(WorkQueueExecutor executor) {
    try {
      return executor.waitTillAtLeastOneWorkerRan(MSECS_IN_DAY);
    } catch (InterruptedException ex) {
      return false;
    }

  }

  /**
   * Returns false without waiting when either the queue or its executor is not found.
   */
  public static boolean waitUntilWorkDone(String queueName) {
    WorkQueue workQueue = PLDependencies.getDistributedWorkerManager().getWorkQueue(queueName);
    if (workQueue == null) {
      return false;
    } else {
      WorkQueueExecutor executor = PLDependencies.getDistributedWorkerManager().getExecutor(workQueue);
      if (executor == null) {
        return false;
      } else {
        return waitUntilWorkDone(executor);
      }
    }
  }

  /**
   * True only if all workers stop within the day limit; an interrupt also gives false.
   */
  public static boolean waitUntilWorkDone(WorkQueueExecutor executor) {
    try {
      return executor.waitTillNoWorkersRunning(MSECS_IN_DAY);
    } catch (InterruptedException ex) {
      return false;
    }
  }

  /**
   * Builds an in-memory worker entry whose attribute values are all strings, e.g. 3 instances
   * becomes "3" and the throttle interval becomes "1000".
   */
  public static WorkerConfigXmlNode createWorker(int instances, String env, String server) {
    WorkerConfigXmlNode worker = new WorkerConfigXmlNode();
    worker.setAttributeValue(WorkerConfigXmlNode.ENV, env);
    worker.setAttributeValue(WorkerConfigXmlNode.SERVER, server);
    worker.setAttributeValue(WorkerConfigXmlNode.INSTANCES, Integer.toString(instances));
    worker.setAttributeValue(WorkerConfigXmlNode.THROTTLE_INTERVAL, Long.toString(THROTTLEINTERVAL));
    return worker;
  }

  /**
   * A batch process counts as a work queue when the manager knows a queue under its code.
   */
  public static boolean isWorkQueue(BatchProcessType batchProcessType) {
    return PLDependencies.getDistributedWorkerManager().getWorkQueue(batchProcessType.getCode()) != null;
  }

  /**
   * Runs the writer end to end through the batch process manager first, so items exist before any
   * worker is started; plain batch processes skip the worker step.
   */
  public static void startWriterViaBatchProcessManagerThenWorkersAndWaitUntilWorkFinishedThenStop(BatchProcessType batchProcessType, Object... args) throws InterruptedException, AlreadyRunningException {
    BatchProcessTestUtil.startAndWaitUntilWorkFinishedEndToEnd(batchProcessType, MSECS_IN_DAY, args);
    if (isWorkQueue(batchProcessType)) {
      restartWorkersAndWaitUntilWorkFinishedThenStop(batchProcessType);
    }
  }

  public static void startWriterThenWorkersAndWaitUntilWorkFinishedThenStop(BatchProcessType queueType, Object... args) throws InterruptedException {
    startWriterThenWorkersAndWaitUntilWorkFinishedThenStop(queueType.getCode(), args);
  }

  public static void startWriterThenWorkersAndWaitUntilWorkFinishedThenStop(String queueName, Object... args) throws InterruptedException {
    WorkQueue workQueue = PLDependencies.getDistributedWorkerManager().getWorkQueue(queueName);
    startWriterThenWorkersAndWaitUntilWorkFinishedThenStop(workQueue, args);
  }

  /**
   * Runs the writer synchronously in this thread with the finder built from args, so every item it
   * creates is written before workers start.
   */
  public static void startWriterThenWorkersAndWaitUntilWorkFinishedThenStop(WorkQueue workQueue, Object... args) throws InterruptedException {
    WorkQueueTargetFinder finder = workQueue.getFinder(args);
    WorkItemCreator creator = workQueue.getWorkItemCreator();
    WorkQueueWriterBatchProcess writer = new WorkQueueWriterBatchProcess(workQueue.getQueueType(), finder, creator);
    writer.run();
    restartWorkersAndWaitUntilWorkFinishedThenStop(workQueue);
  }

  /**
   * Only creates work items; nothing consumes them until workers are started separately.
   */
  public static void startWriterNoWorkers(WorkQueue workQueue, long timeOut, Object... args) throws InterruptedException {
    WorkQueueTargetFinder finder = workQueue.getFinder(args);
    WorkItemCreator creator = workQueue.getWorkItemCreator();
    WorkQueueWriterBatchProcess writer = new WorkQueueWriterBatchProcess(workQueue.getQueueType(), finder, creator);
    writer.run();
  }

  public static void stopAndWaitUntilStopped(BatchProcessType queueType) {
    stopAndWaitUntilStopped(queueType.getCode());
  }

  /**
   * True means the queue was found and stopQueue returned; an unknown queue or an interrupt gives
   * false.
   */
  public static boolean stopAndWaitUntilStopped(String queueName) {
    WorkQueue workQueue = PLDependencies.getDistributedWorkerManager().getWorkQueue(queueName);
    if (workQueue == null) {
      return false;
    } else {
      try {
        PLDependencies.getDistributedWorkerManager().stopQueue(workQueue);
        return true;
      } catch (InterruptedException ex) {
        return false;
      }
    }
  }

  /**
   * Based on the manager's active worker count for the queue code, so a count of zero gives false.
   */
  public static boolean hasAtLeastOneWorkerRunning(BatchProcessType queueType) {
    return PLDependencies.getDistributedWorkerManager().getActiveWorkersCount(queueType.getCode()) > 0;
  }

  public static void restartWorkersAndWaitUntilWorkFinishedThenStop(BatchProcessType queueType) {
    WorkQueue workQueue = PLDependencies.getDistributedWorkerManager().getWorkQueue(queueType.getCode());
    restartWorkersAndWaitUntilWorkFinishedThenStop(workQueue);
  }

  /**
   * The manager's started state is recorded up front so the finally block can return it to how it
   * was found.
   */
  public static void restartWorkersAndWaitUntilWorkFinishedThenStop(WorkQueue workQueue) {
    DistributedWorkerManager workManager  = PLDependencies.getDistributedWorkerManager();
    boolean managerWasStarted = workManager.isStarted();
    try {
      if (!managerWasStarted) {
        // Starts the manager with no queues and with notification turned off, so workers only run
        // once notifyExecutor is called below.
        workManager.startEmpty(PollingTimer.PollingStrategy.NO_NOTIFICATION);
      }
      workManager.startQueue(workQueue);
      if (!notifyAndWaitTillFinished(workQueue)) return;
    } finally {
      // Runs on success and on failure alike, so a failed wait does not leave workers running for
      // the next test.
      stopAndWaitUntilStopped(workQueue.getQueueName());
      // A manager that was already running is left running; stop failures are swallowed so they do
      // not hide an earlier exception.
      if (!managerWasStarted) {
        try {
          workManager.stop();
        } catch (Exception e) {
          // ignore failures while stopping the manager
        }
      }
      ProfilerBackground.flushExecutor();
    }
  }

  /**
   * Returns only after all workers have finished; every failure path throws instead.
   */
  private static boolean notifyAndWaitTillFinished(WorkQueue workQueue) {
    DistributedWorkerManager workManager = PLDependencies.getDistributedWorkerManager();
    // Notifying the executor first prompts workers to pick up items before the wait begins.
    workManager.notifyExecutor(workQueue.getQueueType());
    WorkQueueExecutor executor = workManager.getExecutor(workQueue);
    // A null executor here means the queue has no workers to wait on, so the test fails at once
    // with a hint.
    if (executor == null) {
      throw new IllegalStateException("Could not find executor for queue " + workQueue + ". Check that this work queue has non-zero workers configured.");
    }
    try {
      // False means workers were still running after a day; their stack traces are logged before
      // the Error is thrown.
      if (!executor.waitTillNoWorkersRunning(MSECS_IN_DAY)) {
        executor.logWorkersStackTraces("One or more workers did not finish");
        throw new Error("Distributed workers never finished");
      }
    } catch (InterruptedException e) {
      // An interrupt is turned into an Error, so callers need not declare InterruptedException.
      throw new Error("Thread was interrupted");
    }
    PLLoggerCategory.WORK_QUEUE.info("All workers have finished.");
    return false;
  }

  public static void waitUntilWorkFinishedForAlreadyRunningWorkQueue(BatchProcessType queueType) {
    WorkQueue workQueue = PLDependencies.getDistributedWorkerManager().getWorkQueue(queueType.getCode());
    waitUntilWorkFinishedForAlreadyRunningWorkQueue(workQueue);
  }

  /**
   * Unlike the restart path, this neither starts the manager nor the queue; it expects both to be
   * running already.
   */
  public static void waitUntilWorkFinishedForAlreadyRunningWorkQueue(WorkQueue workQueue) {
    try {
      notifyAndWaitTillFinished(workQueue);
    } finally {
      stopAndWaitUntilStopped(workQueue.getQueueName());
      ProfilerBackground.flushExecutor();
    }
  }

  public static int getNumItemsInQueue(BatchProcessType queueType) {
    WorkQueue workQueue = PLDependencies.getDistributedWorkerManager().getWorkQueue(queueType.getCode());
    return getNumItemsInQueue(workQueue);
  }

  /**
   * Counts rows of the queue's work item entity through a database count query.
   */
  public static int getNumItemsInQueue(WorkQueue workQueue) {
    IEntityType workItemType = workQueue.getWorkItemType();

    Query q = new QueryImpl(workItemType);
    // Rows of the StandardWorkItem type are restricted to this queue's type; any other item type
    // is counted in full.
    if (workItemType == StandardWorkItem.TYPE.get()) {
      q.getPrimaryTableObject()
          .getRestriction()
          .compareEquals(StandardWorkItem.QUEUETYPE_PROP.get(), workQueue.getQueueType(), true);
    }
    return q.getProcessor().getCount();
  }

  public static boolean haveAllItemsBeenProcessed(BatchProcessType queueType) {
    return getNumItemsInQueue(queueType) == 0;
  }

  public static boolean haveAllItemsBeenProcessed(WorkQueue workQueue) {
    return getNumItemsInQueue(workQueue) == 0;
  }

  /**
   * Chooses how to drain the queue from the server's current run level.
   */
  public static void waitForWorkItemsProcessed(BatchProcessType queueType) {
    // Past NODAEMONS the queue is treated as already running and is only notified and waited on;
    // at or below it, the manager and workers are started here and stopped afterwards.
    if (InitTab.getInstance().getRunLevel().isLater(Runlevel.NODAEMONS)) {
      waitUntilWorkFinishedForAlreadyRunningWorkQueue(queueType);
      stopAndWaitUntilStopped(queueType);
    }
    else {
      restartWorkersAndWaitUntilWorkFinishedThenStop(queueType);
    }
  }
}
