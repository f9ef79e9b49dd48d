// Stand-in for the test framework's remote test servlet, which runs the tests a remote suite forwards.
package gw.test.servlet;

import gw.lang.reflect.TypeSystem;
import gw.test.TestClass;
import gw.test.TestEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.output.TeeOutputStream;

/**
 * Runs the test method a request names, /&lt;test class&gt;/&lt;method&gt;?env=&lt;environment class&gt;
 * (without env, in the test's default environment), and answers with its serialized output and failure.
 */
public class RemoteTestServlet extends HttpServlet {
  private static final Object LOCK = new Object();

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    handleRequest(request, response);
  }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    handleRequest(request, response);
  }

  protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String[] path = request.getPathInfo().substring(1).split("/");
    if (path.length < 2) {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Expected /<test class>/<method>");
      return;
    }
    String envName = request.getParameter("env");
    Object[] result;
    synchronized (LOCK) {
      StreamInfo[] streams = {new SystemOutInfo(), new SystemErrInfo()};
      for (StreamInfo s : streams) {
        s.redirect();
        afterStreamRedirected(s);
      }
      Throwable failure = null;
      try {
        TestClass test = TestClass.createTestClass(TypeSystem.getByFullName(path[path.length - 2]));
        test.setName(path[path.length - 1]);
        TestEnvironment env = envName == null
            ? test.createDefaultEnvironment()
            : (TestEnvironment) Class.forName(envName).getConstructor().newInstance();
        env.beforeRemoteExecution();
        env.runTest(test);
      } catch (Throwable t) {
        failure = t;
      } finally {
        for (StreamInfo s : streams) {
          s.restore();
          afterStreamRedirected(s);
        }
      }
      result = new Object[]{streams[0].getText(), streams[1].getText(), failure};
    }
    byte[] bytes;
    try {
      bytes = serialize(result);
    } catch (NotSerializableException e) {
      Throwable failure = (Throwable) result[2];
      RuntimeException plain = new RuntimeException(failure.toString());
      plain.setStackTrace(failure.getStackTrace());
      bytes = serialize(new Object[]{result[0], result[1], plain});
    }
    response.setContentType("application/octet-stream");
    response.getOutputStream().write(bytes);
  }

  private static byte[] serialize(Object o) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(o);
    out.close();
    return bytes.toByteArray();
  }

  /** Called after a standard stream is redirected to the capture and again after it is put back. */
  protected void afterStreamRedirected(StreamInfo streamInfo) {
  }

  /** One standard stream captured while a test runs, still written through to the original. */
  protected abstract static class StreamInfo {
    private final ByteArrayOutputStream _captured = new ByteArrayOutputStream();
    private PrintStream _original;

    abstract PrintStream get();

    abstract void set(PrintStream stream);

    void redirect() {
      _original = get();
      set(new PrintStream(new TeeOutputStream(_original, _captured), true));
    }

    void restore() {
      get().flush();
      set(_original);
    }

    String getText() {
      return _captured.toString();
    }
  }

  protected static class SystemOutInfo extends StreamInfo {
    PrintStream get() {
      return System.out;
    }

    void set(PrintStream stream) {
      System.setOut(stream);
    }
  }

  protected static class SystemErrInfo extends StreamInfo {
    PrintStream get() {
      return System.err;
    }

    void set(PrintStream stream) {
      System.setErr(stream);
    }
  }
}
