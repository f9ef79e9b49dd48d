// Stand-in for the type system library's stream helpers (UTF-8 throughout).
package gw.util;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class StreamUtil {
  public static OutputStreamWriter getOutputStreamWriter(OutputStream out) {
    return new OutputStreamWriter(out, StandardCharsets.UTF_8);
  }

  public static String toString(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public static InputStream getStringInputStream(String str) {
    return new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8));
  }

  public static byte[] getContent(InputStream in) throws IOException {
    return IOUtils.toByteArray(in);
  }

  public static void copy(InputStream in, OutputStream out) throws IOException {
    IOUtils.copy(in, out);
  }

  /** Closes each non-null stream; the first failure is thrown after all are tried. */
  public static void close(Closeable[] closeables) throws IOException {
    IOException failure = null;
    for (Closeable closeable : closeables) {
      try {
        if (closeable != null) {
          closeable.close();
        }
      } catch (IOException e) {
        failure = failure == null ? e : failure;
      }
    }
    if (failure != null) {
      throw failure;
    }
  }
}
