// Stand-in for the test framework's test class: a JUnit TestCase run inside its TestEnvironment.
package gw.test;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import junit.framework.TestCase;

public class TestClass extends TestCase {
  private static TestEnvironment _environment;

  public static TestClass createTestClass(IType type) throws Exception {
    return (TestClass) ((IJavaType) type).getBackingClass().getConstructor().newInstance();
  }

  /** The environment the running tests are in, null outside a suite. */
  static TestEnvironment getEnvironment() {
    return _environment;
  }

  static void setEnvironment(TestEnvironment environment) {
    _environment = environment;
  }

  /** The environment this test class runs in when no suite gives one. */
  public TestEnvironment createDefaultEnvironment() {
    return new TestEnvironment();
  }

  public IType getType() {
    return TypeSystem.getFromObject(this);
  }

  /** Checks that the named test method exists before any hook runs. */
  public void initMetadata(String methodName) {
    try {
      Method m = getClass().getMethod(methodName);
      if (Modifier.isStatic(m.getModifiers())) {
        throw new NoSuchMethodException();
      }
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException("No test method " + methodName + " in " + getClass().getName());
    }
  }

  public void beforeTestMethod() throws Exception {
  }

  public void afterTestMethod(Throwable possibleException) {
  }

  /** Runs setUp, the test and tearDown without the environment's part. */
  public void reallyRunBare() throws Throwable {
    super.runBare();
  }

  @Override
  public void runBare() throws Throwable {
    if (_environment == null) {
      TestEnvironment env = createDefaultEnvironment();
      env.beforeTestSuite();
      _environment = env;
    }
    _environment.runTest(this);
  }
}
