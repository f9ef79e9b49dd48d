package gw.testharness;

import com.elnovio.testharness.taghandlers.EnvironmentTagHandler;

import gw.lang.reflect.IType;

/**
 * Interface class for a class that can correctly pick the correct EnvironmentTagHandler to deal with
 * the specifications in the TestBase.
 */
public interface TagHandlerFactory {

  /**
   * Creates the EnvironmentTagHandler from the given TestBase and the target object.
   * @param testbase the TestBase
   * @param targetObject the target object to get info from
   * @return An instance based on the information in the TestBase and target object
   */
  public EnvironmentTagHandler generateTagHandler(TestBase testbase, IType targetObject);
}
