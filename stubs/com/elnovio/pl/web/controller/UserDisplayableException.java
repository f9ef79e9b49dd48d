// Stand-in for the platform's exception whose message is shown to the user.
package com.elnovio.pl.web.controller;

public class UserDisplayableException extends RuntimeException {
  public UserDisplayableException(String message) {
    super(message);
  }
}
