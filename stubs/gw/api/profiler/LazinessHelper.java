// Stand-in for the profiler viewer's background worker: one daemon thread runs the submitted work in order.
package gw.api.profiler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LazinessHelper {
  private static final LazinessHelper INSTANCE = new LazinessHelper();
  private volatile Thread _thread;
  private final ExecutorService _executor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "Laziness");
    thread.setDaemon(true);
    _thread = thread;
    return thread;
  });

  public static LazinessHelper getInstance() {
    return INSTANCE;
  }

  public boolean isExecutingInThread() {
    return Thread.currentThread() == _thread;
  }

  public void execute(Runnable runnable) {
    _executor.execute(runnable);
  }
}
