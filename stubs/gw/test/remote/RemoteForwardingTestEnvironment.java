// Stand-in for the test framework's forwarding environment: runs each test on a remote test servlet.
package gw.test.remote;

import gw.test.TestClass;
import gw.test.TestEnvironment;

import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RemoteForwardingTestEnvironment extends TestEnvironment {
  private final String _url;
  private final TestEnvironment _environment;

  public RemoteForwardingTestEnvironment(String url, TestEnvironment environment) {
    _url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    _environment = environment;
  }

  /**
   * Asks the servlet to run the test in the wrapped environment (or, when that is determined
   * dynamically, in the test's own), prints the output it captured and rethrows its failure.
   */
  @Override
  public void runTest(TestClass test) throws Throwable {
    String url = _url + "/" + test.getClass().getName() + "/" + test.getName();
    if (!_environment.isDynamicallyDeterminedEnvironment()) {
      url += "?env=" + URLEncoder.encode(_environment.getClass().getName(), "UTF-8");
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    Object[] result;
    try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
      result = (Object[]) in.readObject();
    } finally {
      connection.disconnect();
    }
    System.out.print(result[0]);
    System.err.print(result[1]);
    if (result[2] != null) {
      throw (Throwable) result[2];
    }
  }
}
