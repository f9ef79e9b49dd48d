package com.elnovio.testharness;

import gw.lang.reflect.IType;
import gw.testharness.TestBase;

/**
 * A test method of a test type that a runner runs, in this JVM or in another application; it is
 * reported under its intrinsic type name.
 */
public abstract class AbstractTest extends TestBase {

  /**
   * Runs a test method of a test type and throws what the test threw.
   */
  public interface ITestRunner {
    void runTest(String testTypeName, String methodName) throws Throwable;
  }

  private final IType _testType;

  protected AbstractTest(String methodName, IType testType) {
    super(methodName);
    _testType = testType;
  }

  protected abstract ITestRunner getTestRunner();

  public IType getTestType() {
    return _testType;
  }

  public String getTestInstanceIntrinsicTypeName() {
    return _testType.getName();
  }

  /**
   * The runner runs the test, with its own class's handlers where it runs it.
   */
  @Override
  public void runBare() throws Throwable {
    getTestRunner().runTest(_testType.getName(), getName());
  }

  @Override
  public String toString() {
    return getName() + "(" + getTestInstanceIntrinsicTypeName() + ")";
  }
}
