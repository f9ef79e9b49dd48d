// Stand-in for the platform's creator of work items for a queue.
package com.elnovio.pl.system.workqueue;

import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.workqueue.entity.StandardWorkItem;

public class WorkItemCreator {
  private final BatchProcessType _queueType;

  public WorkItemCreator(BatchProcessType queueType) {
    _queueType = queueType;
  }

  public StandardWorkItem createWorkItem(KeyableBean target, Bundle bundle) {
    StandardWorkItem item = StandardWorkItem.TYPE.newInstance(bundle);
    item.setQueueType(_queueType);
    item.setTarget(target.getID());
    return item;
  }
}
