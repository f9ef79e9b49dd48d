package com.elnovio.testharness;

import gw.testharness.TestBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Reads the annotations of a running test.
 */
public class TestingFrameworkUtil {
  private TestingFrameworkUtil() {
  }

  /**
   * The annotation on the test's current method if it has one, else on its class (inherited
   * annotations included); null when neither carries it.
   */
  public static <T extends Annotation> T getAnnotation(TestBase test, Class<T> annotationClass) {
    if (test.getName() != null) {
      try {
        Method method = test.getClass().getMethod(test.getName());
        T onMethod = method.getAnnotation(annotationClass);
        if (onMethod != null) {
          return onMethod;
        }
      } catch (NoSuchMethodException e) {
        // not a method of the class: only the class is read
      }
    }
    return test.getClass().getAnnotation(annotationClass);
  }
}
