package gw.testharness;

import com.elnovio.testharness.AbstractTest;
import com.elnovio.testharness.AbstractTestEnvironment;
import com.elnovio.testharness.GWSuiteTagHandler;
import com.elnovio.testharness.MultiJVMDrivingTestEnvironmentHandlerBase;
import com.elnovio.testharness.taghandlers.EachMethodTagHandler;
import com.elnovio.testharness.taghandlers.EnvironmentTagHandler;
import com.elnovio.testharness.taghandlers.ServerStartupTagHandler;

import gw.api.databuilder.DataBuilder;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.io.ObjectInputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.junit.internal.runners.JUnit38ClassRunner;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;

/**
 * Base of platform tests. Around the tests of each class it runs the tag handlers of the class's
 * annotations (those whose annotation type carries {@link TagHandler}) and the data builder's
 * handler, ordered by {@link EnvironmentTagHandler.Priority}: suite startup, after server startup,
 * replaceDependencies and beforeClass before the class's first test; beforeMethod and afterMethod
 * around each test; then afterClass, restoreDependencies, suite shutdown and after server shutdown,
 * in the reverse order, after its last test.
 */
@RunWith(TestBase.Runner.class)
public abstract class TestBase extends TestCase {

  private static final AbstractTestEnvironment TEST_ENVIRONMENT = new AbstractTestEnvironment() {};

  /**
   * The class whose tests are running; it stays set from the class's first test to its last.
   */
  private static ClassRun _classRun;
  /**
   * The number of tests the runner will run of the next class, or -1 when it is not known.
   */
  private static int _expectedOverride = -1;

  public TestBase() {
  }

  public TestBase(String name) {
    super(name);
  }

  public IType getTestInstanceIntrinsicType() {
    return TypeSystem.get(getClass());
  }

  public AbstractTestEnvironment getTestEnvironment() {
    return TEST_ENVIRONMENT;
  }

  public String getTestClassName() {
    return getClass().getSimpleName();
  }

  /**
   * True while the last test of the suite runs. Each test class is its own suite, so this is the
   * class's last test.
   */
  public boolean isLastInGWSuite() {
    ClassRun run = _classRun;
    return run != null && run._testClass == getClass() && run._ran >= run._expected;
  }

  @Override
  public void runBare() throws Throwable {
    ClassRun run = _classRun;
    if (run == null || run._testClass != getClass()) {
      if (run != null) {
        // The previous class did not run all its tests; end it before this class starts.
        Throwable t = run.end(run._lastTest);
        if (t != null) {
          t.printStackTrace();
        }
      }
      run = new ClassRun(getClass(), _expectedOverride >= 0 ? _expectedOverride : countTests(getClass()));
      _classRun = run;
      run.start(this);
    }
    run._ran++;
    run._lastTest = this;
    Throwable failure = run._startFailure;
    if (failure == null) {
      failure = run.runMethod(this);
    }
    if (run._ran >= run._expected) {
      failure = first(failure, run.end(this));
    }
    if (failure != null) {
      throw failure;
    }
  }

  private void runTestBare() throws Throwable {
    super.runBare();
  }

  private static Throwable first(Throwable a, Throwable b) {
    return a != null ? a : b;
  }

  /**
   * The number of tests JUnit's TestSuite makes of the class: public, no-argument, void methods
   * named test*, counted once per name.
   */
  static int countTests(Class<?> testClass) {
    Set<String> names = new HashSet<String>();
    for (Class<?> c = testClass; c != null && TestCase.class.isAssignableFrom(c); c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (Modifier.isPublic(m.getModifiers()) && m.getName().startsWith("test")
            && m.getParameterTypes().length == 0 && m.getReturnType() == Void.TYPE) {
          names.add(m.getName());
        }
      }
    }
    return names.size();
  }

  /**
   * The handlers of a test class: the data builder's, then one instance of each annotation's
   * handler, stably sorted by priority.
   */
  static List<EnvironmentTagHandler> createHandlers(Class<?> testClass) {
    List<EnvironmentTagHandler> handlers = new ArrayList<EnvironmentTagHandler>();
    handlers.add(DataBuilder.getTestEnvironmentHandler());
    for (Annotation annotation : testClass.getAnnotations()) {
      TagHandler tagHandler = annotation.annotationType().getAnnotation(TagHandler.class);
      if (tagHandler != null) {
        try {
          handlers.add(tagHandler.value().getDeclaredConstructor().newInstance());
        } catch (Exception e) {
          throw new IllegalStateException("Cannot create tag handler " + tagHandler.value().getName()
              + " of @" + annotation.annotationType().getName(), e);
        }
      }
    }
    Collections.sort(handlers, new Comparator<EnvironmentTagHandler>() {
      public int compare(EnvironmentTagHandler h1, EnvironmentTagHandler h2) {
        return h1.getPriority().compareTo(h2.getPriority());
      }
    });
    return handlers;
  }

  /**
   * One run of a test class's tests and the handlers around them.
   */
  private static class ClassRun {
    private final Class<?> _testClass;
    private final int _expected;
    private int _ran;
    private TestBase _lastTest;
    /**
     * Handlers whose step has run, in order, so that only those are undone.
     */
    private final List<GWSuiteTagHandler> _suitesStarted = new ArrayList<GWSuiteTagHandler>();
    private final List<ServerStartupTagHandler> _serverStarted = new ArrayList<ServerStartupTagHandler>();
    private final List<EnvironmentTagHandler> _replaced = new ArrayList<EnvironmentTagHandler>();
    private final List<EachMethodTagHandler> _classStarted = new ArrayList<EachMethodTagHandler>();
    private Throwable _startFailure;

    ClassRun(Class<?> testClass, int expected) {
      _testClass = testClass;
      _expected = expected;
    }

    void start(TestBase test) {
      try {
        List<EnvironmentTagHandler> handlers = createHandlers(_testClass);
        for (EnvironmentTagHandler handler : handlers) {
          if (handler instanceof GWSuiteTagHandler) {
            ((GWSuiteTagHandler) handler).startupGWSuite(test);
            _suitesStarted.add((GWSuiteTagHandler) handler);
          }
        }
        for (EnvironmentTagHandler handler : handlers) {
          if (handler instanceof ServerStartupTagHandler) {
            _serverStarted.add((ServerStartupTagHandler) handler);
            ((ServerStartupTagHandler) handler).afterServerStartup(test);
          }
        }
        for (EnvironmentTagHandler handler : handlers) {
          _replaced.add(handler);
          handler.replaceDependencies(test);
        }
        for (EnvironmentTagHandler handler : handlers) {
          if (handler instanceof EachMethodTagHandler) {
            ((EachMethodTagHandler) handler).beforeClass(test);
            _classStarted.add((EachMethodTagHandler) handler);
          }
        }
      } catch (Throwable t) {
        _startFailure = t;
      }
    }

    /**
     * Runs beforeMethod in order, the test with its setUp and tearDown, then afterMethod in
     * reverse order with what the test threw. Returns the first failure.
     */
    Throwable runMethod(TestBase test) {
      Throwable failure = null;
      List<EachMethodTagHandler> started = new ArrayList<EachMethodTagHandler>();
      try {
        for (EachMethodTagHandler handler : _classStarted) {
          started.add(handler);
          handler.beforeMethod(test);
        }
        test.runTestBare();
      } catch (Throwable t) {
        failure = t;
      }
      for (int i = started.size() - 1; i >= 0; i--) {
        try {
          started.get(i).afterMethod(test, failure);
        } catch (Throwable t) {
          failure = first(failure, t);
        }
      }
      return failure;
    }

    /**
     * Undoes, in reverse order, every step that start ran. Returns the first failure.
     */
    Throwable end(TestBase test) {
      // the class ends here, so its handlers see the last test
      _ran = Math.max(_ran, _expected);
      Throwable failure = null;
      for (int i = _classStarted.size() - 1; i >= 0; i--) {
        try {
          _classStarted.get(i).afterClass(test);
        } catch (Throwable t) {
          failure = first(failure, t);
        }
      }
      for (int i = _replaced.size() - 1; i >= 0; i--) {
        try {
          _replaced.get(i).restoreDependencies(test);
        } catch (Throwable t) {
          failure = first(failure, t);
        }
      }
      for (int i = _suitesStarted.size() - 1; i >= 0; i--) {
        try {
          _suitesStarted.get(i).shutdownGWSuite();
        } catch (Throwable t) {
          failure = first(failure, t);
        }
      }
      for (int i = _serverStarted.size() - 1; i >= 0; i--) {
        try {
          _serverStarted.get(i).afterServerShutdown(test);
        } catch (Throwable t) {
          failure = first(failure, t);
        }
      }
      if (_classRun == this) {
        _classRun = null;
      }
      return failure;
    }
  }

  /**
   * JUnit 4 runner of TestBase classes: it tells the class run how many tests the (possibly
   * filtered) run holds, so the class ends after the last of them.
   */
  public static class Runner extends JUnit38ClassRunner {
    public Runner(Class<?> testClass) {
      super(new TestSuite(testClass.asSubclass(TestCase.class)));
    }

    @Override
    public void run(RunNotifier notifier) {
      _expectedOverride = testCount();
      try {
        super.run(notifier);
      } finally {
        _expectedOverride = -1;
      }
      ClassRun run = _classRun;
      if (run != null) {
        Throwable failure = run.end(run._lastTest);
        if (failure != null) {
          notifier.fireTestFailure(new Failure(getDescription(), failure));
        }
      }
    }
  }

  /**
   * Runs a test in the application at a URL prefix and waits up to its time for the result.
   */
  public static class CactusTestRunner implements AbstractTest.ITestRunner {
    private final long _testWaitTimeMillis;
    private final String _urlPrefix;

    public CactusTestRunner(long testWaitTimeMillis, String urlPrefix) {
      _testWaitTimeMillis = testWaitTimeMillis;
      _urlPrefix = urlPrefix;
    }

    /**
     * Posts the test, with the driving application's handshake information, to the test runner
     * servlet of the application, and throws what the test threw there.
     */
    public void runTest(String testTypeName, String methodName) throws Throwable {
      PostMethod post = new PostMethod(_urlPrefix + "/ServletTestRunner");
      post.addParameter("test", testTypeName);
      post.addParameter("method", methodName);
      post.addParameter("handShakeInfo", MultiJVMDrivingTestEnvironmentHandlerBase.getDrivingAppHandShakeInfo());
      post.addParameter("handShakeNameInfo", MultiJVMDrivingTestEnvironmentHandlerBase.getDrivingAppHandShakeNameInfo());
      post.getParams().setSoTimeout((int) Math.min(_testWaitTimeMillis, Integer.MAX_VALUE));
      try {
        int status = new HttpClient().executeMethod(post);
        if (status != 200) {
          throw new IllegalStateException("Running " + testTypeName + "." + methodName + " at " + _urlPrefix
              + " failed with HTTP status " + status);
        }
        Object failure = new ObjectInputStream(post.getResponseBodyAsStream()).readObject();
        if (failure != null) {
          throw (Throwable) failure;
        }
      } catch (SocketTimeoutException e) {
        throw new IllegalStateException("No result of " + testTypeName + "." + methodName + " at " + _urlPrefix
            + " within " + _testWaitTimeMillis + " ms", e);
      } finally {
        post.releaseConnection();
      }
    }
  }
}
