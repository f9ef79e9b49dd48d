// Stand-in for the platform's embedded Jetty application server launcher.
package com.elnovio.commons.jetty;

import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.Version;
import com.elnovio.testharness.MultiJVMRemoteTestEnvironmentHandlerBase;

import gw.testharness.clustering.NodeControllerServlet;
import gw.testharness.v3.PLRemoteTestServlet;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;
import junit.framework.TestResult;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Brings the server to its starting run level, serves the application under /&lt;app code&gt;/ on -Dgw.port
 * (loopback only) and prints the two startup lines the cluster test launcher waits for.
 */
public class GWServerJettyServerMain {

  public static void main(String[] args) throws Exception {
    int port = Integer.getInteger("gw.port", 8080);
    InitTab.getInstance().setRunLevel(InitTab.getStartingRunlevel());
    try {
      startServer(port);
    } catch (IOException e) {
      if (!(e.getCause() instanceof BindException)) {
        throw e;
      }
      System.out.println("Cannot start the server on port " + port + ": Address already in use: bind");
      System.exit(1);
    }
    System.out.println("Started SelectChannelConnector@0.0.0.0:" + port);
    System.out.println("***** " + Version.getAppCode() + " server on port " + port + " ready *****");
  }

  /** Starts Jetty on the loopback port with the application's servlets. */
  public static Server startServer(int port) throws Exception {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
    context.setContextPath("/" + Version.getAppCode());
    context.addServlet(NodeControllerServlet.class, "/NodeControllerServlet/*");
    context.addServlet(PLRemoteTestServlet.class, "/RemoteTestServlet/*");
    context.addServlet(TestRunnerServlet.class, "/" + TestRunnerServlet.PATH + "/*");
    context.addServlet(SoapServlet.class, "/soap/*");
    server.setHandler(context);
    server.start();
    return server;
  }

  /**
   * Runs one JUnit test method (parameters test and method) for a driving application, whose handshake
   * parameters go to the remote multi-app handler first; answers with the serialized failure, or null.
   */
  public static class TestRunnerServlet extends HttpServlet {
    public static final String PATH = "ServletTestRunner";

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
      Throwable failure;
      try {
        if (request.getParameter("handShakeInfo") != null) {
          MultiJVMRemoteTestEnvironmentHandlerBase.setDrivingAppHandShakeInfo(request.getParameter("handShakeInfo"));
        }
        if (request.getParameter("handShakeNameInfo") != null) {
          MultiJVMRemoteTestEnvironmentHandlerBase.setDrivingAppHandShakeNameInfo(request.getParameter("handShakeNameInfo"));
        }
        TestCase test = (TestCase) Class.forName(request.getParameter("test")).getConstructor().newInstance();
        test.setName(request.getParameter("method"));
        TestResult result = new TestResult();
        test.run(result);
        failure = result.errorCount() > 0 ? result.errors().nextElement().thrownException()
            : result.failureCount() > 0 ? result.failures().nextElement().thrownException() : null;
      } catch (Throwable t) {
        failure = t;
      }
      ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
      try {
        out.writeObject(failure);
      } catch (IOException e) {
        out.writeObject(new RuntimeException(String.valueOf(failure)));
      }
      out.flush();
    }
  }

  /**
   * The web services: /soap/IPerfAPI/runGosuProgram evaluates a program of no-argument calls that starts with a
   * static one, such as a.b.C.m().n(), and answers with the result as text.
   */
  public static class SoapServlet extends HttpServlet {
    private static final Pattern CALLS = Pattern.compile("([\\w.]+)\\.(\\w+)\\(\\)((?:\\.\\w+\\(\\))*)");

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
      String program = IOUtils.toString(request.getInputStream(), "UTF-8").trim();
      Matcher m = CALLS.matcher(program);
      if (!"/IPerfAPI/runGosuProgram".equals(request.getPathInfo()) || !m.matches()) {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot run " + request.getPathInfo() + ": " + program);
        return;
      }
      try {
        Method method = Class.forName(m.group(1)).getMethod(m.group(2));
        Object value = method.invoke(null);
        for (String call : m.group(3).split("\\(\\)\\.?")) {
          if (!call.isEmpty()) {
            value = value.getClass().getMethod(call.replace(".", "")).invoke(value);
          }
        }
        response.setContentType("text/plain; charset=UTF-8");
        response.getWriter().print(value);
      } catch (ReflectiveOperationException e) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
      }
    }
  }
}
