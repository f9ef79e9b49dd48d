// Stand-in for the platform's executor running a work queue's worker threads.
package com.elnovio.pl.system.workqueue;

import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.database.Query;
import com.elnovio.pl.system.database.impl.QueryImpl;
import com.elnovio.pl.system.logging.PLLoggerCategory;

import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Key;
import gw.pl.workqueue.entity.StandardWorkItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Workers sleep until notified; a notified worker processes unclaimed work items of its queue,
 * waiting the throttle interval between two items, until none is left. A processed item is
 * deleted; a failed one stays in the queue and is not retried.
 */
public class WorkQueueExecutor {
  private final WorkQueue _queue;
  private final long _throttleInterval;
  private final List<Thread> _threads = new ArrayList<Thread>();
  private final Set<Key> _claimed = new HashSet<Key>();
  private final Set<Integer> _busy = new HashSet<Integer>();
  private boolean _ran;
  private boolean _stopping;

  WorkQueueExecutor(WorkQueue queue, int instances, long throttleInterval) {
    _queue = queue;
    _throttleInterval = throttleInterval;
    for (int i = 0; i < instances; i++) {
      final int worker = i;
      Thread t = new Thread(() -> workerLoop(worker), "Worker " + queue.getQueueName() + " " + i);
      t.setDaemon(true);
      _threads.add(t);
    }
  }

  void start() {
    for (Thread t : _threads) {
      t.start();
    }
  }

  /** Every worker counts as running from here until it finds no work left. */
  synchronized void notifyWorkers() {
    for (int i = 0; i < _threads.size(); i++) {
      _busy.add(i);
    }
    notifyAll();
  }

  public synchronized boolean waitTillAtLeastOneWorkerRan(long timeout) throws InterruptedException {
    long end = System.currentTimeMillis() + timeout;
    while (!_ran && System.currentTimeMillis() < end) {
      wait(Math.max(1, end - System.currentTimeMillis()));
    }
    return _ran;
  }

  public synchronized boolean waitTillNoWorkersRunning(long timeout) throws InterruptedException {
    long end = System.currentTimeMillis() + timeout;
    while (!_busy.isEmpty() && System.currentTimeMillis() < end) {
      wait(Math.max(1, end - System.currentTimeMillis()));
    }
    return _busy.isEmpty();
  }

  public void logWorkersStackTraces(String message) {
    StringBuilder sb = new StringBuilder(message);
    for (Thread t : _threads) {
      sb.append("\n").append(t.getName()).append(":");
      for (StackTraceElement e : t.getStackTrace()) {
        sb.append("\n  at ").append(e);
      }
    }
    PLLoggerCategory.WORK_QUEUE.warn(sb.toString());
  }

  int getActiveWorkersCount() {
    int n = 0;
    for (Thread t : _threads) {
      n += t.isAlive() ? 1 : 0;
    }
    return n;
  }

  void stop() throws InterruptedException {
    synchronized (this) {
      _stopping = true;
      notifyAll();
    }
    for (Thread t : _threads) {
      t.join();
    }
  }

  private void workerLoop(int worker) {
    try {
      while (true) {
        synchronized (this) {
          while (!_busy.contains(worker) && !_stopping) {
            wait();
          }
          if (_stopping) {
            return;
          }
        }
        boolean first = true;
        for (StandardWorkItem item = claim(); item != null; item = claim()) {
          if (!first) {
            Thread.sleep(_throttleInterval);
          }
          first = false;
          process(item);
        }
        synchronized (this) {
          _busy.remove(worker);
          notifyAll();
        }
      }
    } catch (InterruptedException e) {
      // stopped
    }
  }

  private synchronized StandardWorkItem claim() {
    if (_stopping) {
      return null;
    }
    Query<StandardWorkItem> q = new QueryImpl<StandardWorkItem>(StandardWorkItem.TYPE.get());
    q.getPrimaryTableObject().getRestriction().compareEquals(StandardWorkItem.QUEUETYPE_PROP.get(), _queue.getQueueType(), true);
    for (StandardWorkItem item : q.getProcessor()) {
      if (item != null && _claimed.add(item.getID())) {
        return item;
      }
    }
    return null;
  }

  private void process(StandardWorkItem item) {
    try {
      Object target = item.getFieldValue("Target");
      _queue.process(target instanceof Bean ? ((Bean) target).getID() : (Key) target);
      EntityBundleImpl bundle = new EntityBundleImpl();
      bundle.delete(bundle.loadBean(item.getID()));
      bundle.commit();
    } catch (RuntimeException e) {
      PLLoggerCategory.WORK_QUEUE.error("Work item " + item.getID() + " failed", e);
    }
    synchronized (this) {
      _ran = true;
      notifyAll();
    }
  }
}
