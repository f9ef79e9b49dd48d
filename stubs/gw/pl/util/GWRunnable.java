// Stand-in for the platform's block that may throw.
package gw.pl.util;

public interface GWRunnable {
  void run() throws Exception;
}
