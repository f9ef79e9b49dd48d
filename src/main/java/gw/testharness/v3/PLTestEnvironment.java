package gw.testharness.v3;

import gw.test.TestEnvironment;

/**
 * Base of the platform's v3 test environments.
 */
public class PLTestEnvironment extends TestEnvironment {
  /**
   * The environment class the server last prepared itself for in {@link #beforeRemoteExecution},
   * null before the first remote run.
   */
  public static Class LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS;
}
