// Stand-in for the platform's run-level change callback.
package com.elnovio.pl.system.server;

import gw.api.system.server.Runlevel;

/** Told of every run level the server leaves and enters; callbacks run in their compareTo order. */
public interface InitTabCallback extends Comparable<InitTabCallback> {
  void beforeEnterRunlevel(Runlevel runlevel);

  void afterEnterRunlevel(Runlevel runlevel);

  void beforeLeaveRunlevel(Runlevel runlevel);

  void afterLeaveRunlevel(Runlevel runlevel);
}
