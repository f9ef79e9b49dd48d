// Stand-in for the platform's error for a send on a closed cluster channel.
package com.elnovio.pl.system.cluster;

/** Thrown when a message is sent while the cluster channel is not connected. */
public class ChannelNotConnectedException extends Exception {

  public ChannelNotConnectedException(String message) {
    super(message);
  }
}
