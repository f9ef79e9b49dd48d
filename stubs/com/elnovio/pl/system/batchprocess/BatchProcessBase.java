// Stand-in for the platform's base of batch processes.
package com.elnovio.pl.system.batchprocess;

import gw.pl.batchprocessing.typekey.BatchProcessType;

/** A batch process: run() does its work once; it may be asked to stop early. */
public abstract class BatchProcessBase implements Runnable {
  private final BatchProcessType _type;
  private volatile boolean _terminateRequested;
  private volatile int _operationsFailed;

  protected BatchProcessBase(BatchProcessType type) {
    _type = type;
  }

  public BatchProcessType getType() {
    return _type;
  }

  protected abstract void doWork();

  public void run() {
    doWork();
  }

  public void requestTermination() {
    _terminateRequested = true;
  }

  public boolean isTerminateRequested() {
    return _terminateRequested;
  }

  public void incrementOperationsFailed() {
    _operationsFailed++;
  }

  public int getOperationsFailed() {
    return _operationsFailed;
  }
}
