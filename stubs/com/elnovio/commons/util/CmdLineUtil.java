// Stand-in for the platform's command line runner.
package com.elnovio.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public class CmdLineUtil {
  /** Runs the command and returns its output, standard error merged in. */
  public static String execCmdLine(String cmd) throws IOException {
    StringBuffer output = new StringBuffer();
    execCmdLine(cmd, null, output);
    return output.toString();
  }

  public static String execCmdLine(String[] cmd) throws IOException {
    StringBuffer output = new StringBuffer();
    run(new ProcessBuilder(cmd), output);
    return output.toString();
  }

  /** Runs the command in the directory (null for the current one), appends its output and returns its exit code. */
  public static int execCmdLine(String cmd, File dir, StringBuffer output) throws IOException {
    return run(new ProcessBuilder(cmd.trim().split("\\s+")).directory(dir), output);
  }

  private static int run(ProcessBuilder builder, StringBuffer output) throws IOException {
    Process process = builder.redirectErrorStream(true).start();
    output.append(IOUtils.toString(process.getInputStream(), Charset.defaultCharset()));
    try {
      return process.waitFor();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IOException(e);
    }
  }
}
