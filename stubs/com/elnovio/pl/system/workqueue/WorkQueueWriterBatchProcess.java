// Stand-in for the platform's batch process that writes a work queue's work items.
package com.elnovio.pl.system.workqueue;

import com.elnovio.pl.system.batchprocess.BatchProcessBase;
import com.elnovio.pl.system.bundle.EntityBundleImpl;

import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;

public class WorkQueueWriterBatchProcess extends BatchProcessBase {
  private final WorkQueueTargetFinder _finder;
  private final WorkItemCreator _creator;

  public WorkQueueWriterBatchProcess(BatchProcessType queueType, WorkQueueTargetFinder finder, WorkItemCreator creator) {
    super(queueType);
    _finder = finder;
    _creator = creator;
  }

  /** One work item a target, committed together. */
  @Override
  protected void doWork() {
    Bundle bundle = new EntityBundleImpl();
    for (KeyableBean target : _finder.findTargets()) {
      if (isTerminateRequested()) {
        return;
      }
      _creator.createWorkItem(target, bundle);
    }
    bundle.commit();
  }
}
