// Stand-in for the platform's localized message for the user.
package com.elnovio.pl.system.locale;

public class UserMessage {
  private final String _message;

  public UserMessage(String message) {
    _message = message;
  }

  public String getMessage() {
    return _message;
  }
}
