// Stand-in for the platform's permission checks; the stand-in keeps no per-request state to clear.
package com.elnovio.pl.system.security;

public class PermCheck {

  public static void reset() {
  }
}
