// Stand-in for the platform's failure to upgrade the database schema.
package com.elnovio.pl.system.exception;

public class UpgradeException extends Exception {
  public UpgradeException(String message) {
    super(message);
  }
}
