/*
 * Drives WorkQueueTestUtil against a real work queue whose writer yields three committed Person
 * beans and whose processor records each processed ID in _processed. Each test builds a queue with
 * a worker configuration from createWorker and registers it with the distributed worker manager.
 * The tests then start the writer and workers in different orders: both in one call, the writer
 * first with workers later, or with workers restricted by values that first do not and then do
 * match the current environment.
 */
package gw.workqueue;

import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.GWEnvironment;
import com.elnovio.pl.system.service.TestGWEnvironment;
import com.elnovio.pl.system.workqueue.WorkQueue;
import com.elnovio.pl.system.workqueue.config.WorkerConfigXmlNode;

import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.contact.entity.Person;
import gw.pl.persistence.core.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class WorkQueueTestUtilTest extends TestCase {
  private static final BatchProcessType TYPE = BatchProcessType.getTypeKey("PurgeMessageHistory");
  private final List<Person> _targets = new ArrayList<Person>();
  /**
   * Workers may call add from their own threads, so the set is synchronized.
   */
  private final Set<Key> _processed = Collections.synchronizedSet(new HashSet<Key>());

  @Override
  protected void setUp() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (int i = 0; i < 3; i++) {
      _targets.add(Person.TYPE.newInstance(bundle));
    }
    // Committed so the three beans are stored before any writer runs.
    bundle.commit();
  }

  private WorkQueue queue(WorkerConfigXmlNode worker) {
    // The writer ignores its arguments and returns all three targets; the processor only records
    // the key, so processing an item twice would not raise the count.
    WorkQueue queue = new WorkQueue(TYPE, args -> _targets, _processed::add, worker);
    // Registered so that the helper methods which take only the process type can find this queue.
    PLDependencies.getDistributedWorkerManager().addWorkQueue(queue);
    return queue;
  }

  private void assertAllProcessed() {
    // A size of 3 together with the containment checks shows that each target was processed and
    // nothing else was.
    assertEquals(3, _processed.size());
    for (Person p : _targets) {
      assertTrue(_processed.contains(p.getID()));
    }
  }

  public void testWriterThenWorkersProcessEveryItemAndStop() throws Exception {
    WorkQueue queue = queue(WorkQueueTestUtil.createWorker(2, null, null));
    WorkQueueTestUtil.startWriterThenWorkersAndWaitUntilWorkFinishedThenStop(TYPE);
    assertAllProcessed();
    assertTrue(WorkQueueTestUtil.haveAllItemsBeenProcessed(queue));
    // After the helper returns, no worker is running and the manager itself is expected to be
    // stopped.
    assertFalse(WorkQueueTestUtil.hasAtLeastOneWorkerRunning(TYPE));
    assertFalse(PLDependencies.getDistributedWorkerManager().isStarted());
  }

  public void testItemsWrittenWithoutWorkersWaitForTheWorkers() throws Exception {
    // Empty strings are given here where the first test gives null; the test expects workers to
    // run in both cases.
    WorkQueue queue = queue(WorkQueueTestUtil.createWorker(1, "", ""));
    WorkQueueTestUtil.startWriterNoWorkers(queue, 0);
    // All three items wait in the queue unprocessed until workers are started.
    assertEquals(3, WorkQueueTestUtil.getNumItemsInQueue(TYPE));
    assertTrue(_processed.isEmpty());
    WorkQueueTestUtil.restartWorkersAndWaitUntilWorkFinishedThenStop(TYPE);
    assertAllProcessed();
    assertEquals(0, WorkQueueTestUtil.getNumItemsInQueue(TYPE));
  }

  public void testWorkersOfAnotherEnvironmentGiveNoExecutor() throws Exception {
    GWEnvironment env = PLDependencies.getEnvironment();
    // Switches to a dev/s1 environment; the finally block puts the caller's environment back.
    PLDependencies.setEnvironment(new TestGWEnvironment("dev", "s1"));
    try {
      WorkQueue queue = queue(WorkQueueTestUtil.createWorker(1, "prod", null));
      WorkQueueTestUtil.startWriterNoWorkers(queue, 0);
      try {
        // Workers tied to prod cannot run in dev, so the restart is expected to find no executor
        // and throw.
        WorkQueueTestUtil.restartWorkersAndWaitUntilWorkFinishedThenStop(queue);
        fail();
      } catch (IllegalStateException e) {
        assertTrue(e.getMessage().startsWith("Could not find executor for queue PurgeMessageHistory"));
      }
      // A second queue of the same type with uppercase values is expected to match dev/s1, and its
      // workers process the items the first writer queued.
      queue(WorkQueueTestUtil.createWorker(1, "DEV", "S1"));
      WorkQueueTestUtil.waitForWorkItemsProcessed(TYPE);
      assertAllProcessed();
    } finally {
      PLDependencies.setEnvironment(env);
    }
    // For an unknown queue name, both helpers return false instead of throwing.
    assertFalse(WorkQueueTestUtil.waitUntilWorkDone("NoSuchQueue"));
    assertFalse(WorkQueueTestUtil.stopAndWaitUntilStopped("NoSuchQueue"));
  }
}
