// Stand-in for the platform's manager of work queues and their worker executors.
package com.elnovio.pl.system.workqueue;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.GWEnvironment;
import com.elnovio.pl.system.workqueue.config.WorkerConfigXmlNode;

import gw.pl.batchprocessing.typekey.BatchProcessType;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributedWorkerManager {
  private final Map<String, WorkQueue> _queues = new ConcurrentHashMap<String, WorkQueue>();
  private final Map<String, WorkQueueExecutor> _executors = new ConcurrentHashMap<String, WorkQueueExecutor>();
  private volatile boolean _started;

  /** Configures a work queue under its queue name. */
  public void addWorkQueue(WorkQueue queue) {
    _queues.put(queue.getQueueName(), queue);
  }

  public WorkQueue getWorkQueue(String queueName) {
    return _queues.get(queueName);
  }

  public WorkQueueExecutor getExecutor(WorkQueue queue) {
    return _executors.get(queue.getQueueName());
  }

  public boolean isStarted() {
    return _started;
  }

  /** Starts the manager with no queue running. */
  public void startEmpty(PollingTimer.PollingStrategy strategy) {
    _started = true;
  }

  /**
   * Starts the workers of the queue's worker configs that match this environment and server
   * (an empty env or server matches any); no executor when that makes no instances.
   */
  public synchronized void startQueue(WorkQueue queue) {
    if (!_started) {
      throw new IllegalStateException("The distributed worker manager is not started");
    }
    if (_executors.containsKey(queue.getQueueName())) {
      return;
    }
    GWEnvironment env = PLDependencies.getEnvironment();
    int instances = 0;
    long throttle = 0;
    for (WorkerConfigXmlNode worker : queue.getWorkers()) {
      if (env == null || env.matches(worker.getAttributeValue(WorkerConfigXmlNode.SERVER), worker.getAttributeValue(WorkerConfigXmlNode.ENV))) {
        instances += Integer.parseInt(worker.getAttributeValue(WorkerConfigXmlNode.INSTANCES));
        String interval = worker.getAttributeValue(WorkerConfigXmlNode.THROTTLE_INTERVAL);
        throttle = interval == null ? throttle : Long.parseLong(interval);
      }
    }
    if (instances > 0) {
      WorkQueueExecutor executor = new WorkQueueExecutor(queue, instances, throttle);
      _executors.put(queue.getQueueName(), executor);
      executor.start();
    }
  }

  public void notifyExecutor(BatchProcessType queueType) {
    WorkQueueExecutor executor = _executors.get(queueType.getCode());
    if (executor != null) {
      executor.notifyWorkers();
    }
  }

  public int getActiveWorkersCount(String queueName) {
    WorkQueueExecutor executor = _executors.get(queueName);
    return executor == null ? 0 : executor.getActiveWorkersCount();
  }

  public void stopQueue(WorkQueue queue) throws InterruptedException {
    WorkQueueExecutor executor = _executors.remove(queue.getQueueName());
    if (executor != null) {
      executor.stop();
    }
  }

  public void stop() throws InterruptedException {
    for (WorkQueue queue : new ArrayList<WorkQueue>(_queues.values())) {
      stopQueue(queue);
    }
    _started = false;
  }
}
