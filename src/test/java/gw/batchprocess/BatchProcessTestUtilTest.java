/*
 * Tests BatchProcessTestUtil.startAndWaitForSuccess against stub batch processes registered with
 * the batch process manager. Each stub marks a set number of operations failed, busy-waits for a
 * set time unless asked to terminate, and then runs a body. The tests check the outcomes: success,
 * a failed run, failed operations, a timeout, and the run level a maintenance process sees.
 */
package gw.batchprocess;

import com.elnovio.pl.system.batchprocess.BatchProcessBase;
import com.elnovio.pl.system.cache.GlobalCache;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.server.InitTab;

import gw.api.system.server.Runlevel;
import gw.pl.batchprocessing.typekey.BatchProcessType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

public class BatchProcessTestUtilTest extends TestCase {
  /**
   * The loop checks isTerminateRequested, so a stop request cuts the wait short. body runs after
   * the loop either way, which lets the timeout test see that the process really stopped.
   */
  static BatchProcessBase process(BatchProcessType type, int failedOps, long millis, Runnable body) {
    return new BatchProcessBase(type) {
      @Override
      protected void doWork() {
        for (int i = 0; i < failedOps; i++) {
          incrementOperationsFailed();
        }
        long end = System.currentTimeMillis() + millis;
        while (!isTerminateRequested() && System.currentTimeMillis() < end) {
          Thread.yield();
        }
        body.run();
      }
    };
  }

  /**
   * Registers a factory that makes a new stub for each run. ActivityEsc is registered three times,
   * and the test expects each start to use the latest registration.
   */
  private static BatchProcessType register(String code, int failedOps, long millis, Runnable body) {
    BatchProcessType type = BatchProcessType.getTypeKey(code);
    PLDependencies.getBatchProcessManager().registerProcess(type, args -> process(type, failedOps, millis, body));
    return type;
  }

  /**
   * An exception thrown by the body shows up as "Process failed". Two failed operations on an
   * otherwise normal run are reported with their count.
   */
  public void testSuccessFailureAndFailedOperations() throws Exception {
    final boolean[] ran = {false};
    BatchProcessTestUtil.startAndWaitForSuccess(register("ActivityEsc", 0, 200, () -> ran[0] = true), 5);
    assertTrue(ran[0]);
    try {
      BatchProcessTestUtil.startAndWaitForSuccess(register("ActivityEsc", 0, 0, () -> {
        throw new IllegalStateException();
      }), 5);
      fail();
    } catch (RuntimeException e) {
      assertEquals("Process failed: ActivityEsc", e.getMessage());
    }
    try {
      BatchProcessTestUtil.startAndWaitForSuccess(register("ActivityEsc", 2, 0, () -> { }), 5);
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Process 'ActivityEsc' finished but 2 operation(s) failed"));
    }
  }

  public void testProcessStillRunningAtTheTimeoutIsAskedToTerminate() throws Exception {
    CountDownLatch stopped = new CountDownLatch(1);
    try {
      // The timeout is 1, reported as 1000 millis. The 60000 ms wait is much longer, so the
      // process is still running when the timeout ends. The latch then shows that it was asked to
      // stop and finished within five seconds.
      BatchProcessTestUtil.startAndWaitForSuccess(register("Geocode", 0, 60000, stopped::countDown), 1);
      fail();
    } catch (RuntimeException e) {
      assertEquals("Process still running after 1000 millis", e.getMessage());
    }
    assertTrue(stopped.await(5, TimeUnit.SECONDS));
  }

  /**
   * The global cache is swapped for one whose methods do nothing, and the run level is set to
   * MULTIUSER. Both are restored in finally.
   */
  public void testMaintenanceOnlyProcessRunsAtNoDaemons() throws Exception {
    Runlevel original = InitTab.getInstance().getRunLevel();
    GlobalCache cache = PLDependencies.getGlobalCache();
    PLDependencies.setGlobalCache(new GlobalCache() {
      public void evictAll() {
      }

      public void flushCaches() {
      }
    });
    InitTab.getInstance().setRunLevel(Runlevel.MULTIUSER);
    try {
      final Runlevel[] seen = new Runlevel[1];
      // The body records the run level while DBStats runs: NODAEMONS during the run, and MULTIUSER
      // again afterwards.
      BatchProcessTestUtil.startAndWaitForSuccess(register("DBStats", 0, 0, () -> seen[0] = InitTab.getInstance().getRunLevelNoLock()), 5);
      assertEquals(Runlevel.NODAEMONS, seen[0]);
      assertEquals(Runlevel.MULTIUSER, InitTab.getInstance().getRunLevel());
    } finally {
      InitTab.getInstance().setRunLevel(original);
      PLDependencies.setGlobalCache(cache);
    }
  }
}
