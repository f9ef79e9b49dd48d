// Stand-in for the platform's refusal to start a process that is already running.
package com.elnovio.pl.system.exception;

public class AlreadyRunningException extends Exception {
  public AlreadyRunningException(String message) {
    super(message);
  }
}
