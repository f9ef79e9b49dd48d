/*
 * Extends the remote test servlet so that init also sets up the server's servlet environment. A
 * request whose last path segment is isStarted is answered directly, and every other request goes
 * to the parent handler. After each such request, permission checks, the service token and the PCF
 * verification context are reset, even if the request threw, so one test's state does not reach
 * the next. When System.out is redirected, the root logger's console appenders are activated
 * again.
 */
package gw.testharness.v3;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.security.PermCheck;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.servlet.ServletUtilities;
import com.elnovio.pl.web.config.PCFVerificationContextImpl;

import gw.test.servlet.RemoteTestServlet;
import gw.util.GosuStringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;

/**
 * v3 version of the RemoteTestServlet, which also initializes the servlet environment of the server.
 */
public class PLRemoteTestServlet extends RemoteTestServlet {
  /**
   * Compared against the last segment of the request path.
   */
  public static String IS_STARTED = "isStarted";

  /**
   * Re-runs activateOptions on each console appender of the root logger after System.out is
   * redirected, so those appenders are set up again against the current stream.
   */
  protected void afterStreamRedirected(StreamInfo streamInfo) {
    if (streamInfo instanceof SystemOutInfo) {
      Logger rootLogger = Logger.getRootLogger();
      Enumeration e = rootLogger.getAllAppenders();
      while (e.hasMoreElements()) {
        Appender appender = (Appender) e.nextElement();
        if (appender instanceof ConsoleAppender) {
          ((ConsoleAppender) appender).activateOptions();
        }
      }
    }
  }

  public void init() throws ServletException {
    // The parent's init runs before the servlet environment is initialized.
    super.init();
    ServletUtilities.initServletEnvironment(getServletContext());
  }

  protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // For a path info of "/suite/isStarted", the last component is "isStarted".
    String[] pathComponents = GosuStringUtil.split(request.getPathInfo(), "/");
    String lastComponent = pathComponents[pathComponents.length - 1];

    if (IS_STARTED.equals(lastComponent)) {
      handleIsStartedRequest(response);
      return;
    }

    try {
      super.handleRequest(request, response);
    } finally {
      // Runs in finally, so the reset also happens when the test request throws.
      PermCheck.reset();
      // clear any service token a test left behind so it doesn't affect the tests that run after it
      if (PLDependencies.getCommonDependencies() != null) {
        PLDependencies.getCommonDependencies().setServiceToken(null);
      }
      PCFVerificationContextImpl.destroyContext();
    }
  }

  private void handleIsStartedRequest(HttpServletResponse response) throws IOException {
    response.setContentType("text/plain; charset=UTF8");
    PrintWriter out = response.getWriter();
    try {
      // Writes "true" when the current run level equals the starting run level, and "false"
      // otherwise.
      out.print(InitTab.getInstance().getRunLevelNoLock() == InitTab.getStartingRunlevel());
    } finally {
      // Closing in finally ends the response even if reading the run level throws.
      out.close();
    }
  }
}
