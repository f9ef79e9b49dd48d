package com.elnovio.testharness.mock;

/**
 * Prepares the type system for tools that run outside the server.
 */
public class GosuUtil {
  private GosuUtil() {
  }

  /**
   * The type system resolves type names through the thread's context class loader; a tool's main
   * thread without one gets the loader of the harness.
   */
  public static void initializeGosu() {
    Thread thread = Thread.currentThread();
    if (thread.getContextClassLoader() == null) {
      thread.setContextClassLoader(GosuUtil.class.getClassLoader());
    }
  }
}
