package com.elnovio.testharness;

import gw.lang.reflect.IType;
import gw.lang.reflect.ReflectUtil;
import gw.testharness.TestBase;

import java.util.concurrent.TimeUnit;

/**
 * Stands for a test method of a test type made through the type system; waits up to the given
 * number of hours for its runner.
 */
public abstract class GosuTestDelegate extends AbstractTest {

  private final int _testWaitTimeHours;
  private TestBase _delegateInstance;

  public GosuTestDelegate(String methodName, IType testType, int testWaitTimeHours) {
    super(methodName, testType);
    _testWaitTimeHours = testWaitTimeHours;
  }

  public long getTestWaitTimeMillis() {
    return TimeUnit.HOURS.toMillis(_testWaitTimeHours);
  }

  /**
   * The instance of the test type this delegate stands for, named after the test method.
   */
  public TestBase getTestBaseDelegateInstance() {
    if (_delegateInstance == null) {
      _delegateInstance = (TestBase) ReflectUtil.construct(getTestType().getName(), new Object[0]);
      _delegateInstance.setName(getName());
    }
    return _delegateInstance;
  }
}
