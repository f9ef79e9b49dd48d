// Stand-in for the platform's per-thread page configuration verification context; the stand-in keeps none.
package com.elnovio.pl.web.config;

public class PCFVerificationContextImpl {

  public static void destroyContext() {
  }
}
