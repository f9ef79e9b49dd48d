/*
 * Creates two Geocode work items and one ActivityEsc work item in an uncommitted bundle, checks
 * that the Geocode queue's count does not change before commit, and checks that it rises by
 * exactly two after commit.
 */
package com.elnovio.pl.system.database;

import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.workqueue.WorkQueue;
import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.workqueue.entity.StandardWorkItem;
import gw.workqueue.WorkQueueTestUtil;
import junit.framework.TestCase;

public class QueryImplTest extends TestCase {

  public void testWorkQueueCountsOnlyCommittedItemsOfItsQueueType() {
    WorkQueue queue = new WorkQueue(BatchProcessType.getTypeKey("Geocode"), null, null);
    // The count is compared against its starting value because the queue may already hold items.
    int before = WorkQueueTestUtil.getNumItemsInQueue(queue);
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (String type : new String[]{"Geocode", "Geocode", "ActivityEsc"}) {
      StandardWorkItem.TYPE.newInstance(bundle).setQueueType(BatchProcessType.getTypeKey(type));
    }
    assertEquals(before, WorkQueueTestUtil.getNumItemsInQueue(queue));
    bundle.commit();
    assertEquals(before + 2, WorkQueueTestUtil.getNumItemsInQueue(queue));
  }
}
