package gw.testharness;

/**
 * Exception thrown when a suite test has some failed tests or classes.
 */
public class SuiteFailureException extends RuntimeException {
  /**
   * Unchecked, so suite runners can throw it without declaring it.
   */
  public SuiteFailureException() {
  }

  public SuiteFailureException(String message) {
    super(message);
  }

  public SuiteFailureException(String message, Throwable cause) {
    super(message, cause);
  }

  public SuiteFailureException(Throwable cause) {
    super(cause);
  }
}
