/*
 * Handles HTTP POST commands that let a test driver control a cluster node. The last path segment
 * picks the command: ping answers with the current run level name, and call reads a serialized
 * InvokeMethodRequest from the request body and invokes the named method by reflection. Each
 * result, or any Throwable raised while handling, is serialized with ClusterTestUtil and written
 * to the response body, and failures also set status 500. In production server mode a request is
 * ignored and gets an empty body.
 */
package gw.testharness.clustering;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.server.InitTab;

import gw.lang.reflect.Modifier;
import gw.pl.logging.LoggerCategory;
import gw.test.servlet.RemoteTestServlet;
import gw.util.GosuStringUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.annotation.Nullable;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that handles HTTP commands to manage a cluster node. Commands look like
 * /controller/call
 * and have to be sent as HTTP POST with serialized InvokeMethodRequest request.
 */
public class NodeControllerServlet extends RemoteTestServlet {
  public static final String COMMAND_PING = "ping";
  public static final String COMMAND_CALL = "call";

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    handleRequest(request, response);
  }

  @Override
  protected void handleRequest(HttpServletRequest request, HttpServletResponse response) {
    try {
      // For example, a path info of /controller/call splits into controller and call, so the
      // command is call.
      String[] pathComponents = GosuStringUtil.split(request.getPathInfo(), "/");
      // Returning here writes nothing, so the caller receives an empty body.
      if (PLDependencies.getServerMode().isProduction() || pathComponents == null || pathComponents.length == 0) {
        return;
      }
      String command = pathComponents[pathComponents.length - 1];
      Object result;
      if (command.equals(COMMAND_CALL)) {
        result = handleCall(request);
      } else if (command.equals(COMMAND_PING)) {
        // Answers with the run level name, for example MULTIUSER.
        result = InitTab.getInstance().getRunLevelNoLock().name();
      } else {
        throw new IllegalArgumentException("Unknown command '" + command + "'.");
      }
      serializeObject(response, result);

    } catch (Throwable e) {
      LoggerCategory.TEST.error("Exception during handling latest command.", e);
      // The status is set before the body is written, as the response status must be set before
      // output is committed.
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      serializeException(response, e);
    }
  }

  private void serializeObject(HttpServletResponse response, Object obj) {
    try {
      response.getOutputStream().write(ClusterTestUtil.objectToByteBuffer(obj));
    } catch (Exception e1) {
      throw new RuntimeException(e1);
    }
  }

  private void serializeException(HttpServletResponse response, Throwable e) {
    byte[] serialized;
    try {
      // Tries the original Throwable first, so the client can rethrow the exact type when it is
      // serializable.
      serialized = ClusterTestUtil.objectToByteBuffer(e);
    } catch (Exception e1) {
      //the exception cannot be serialized; convert it to normal RuntimeException instead
      try {
        // Falls back to a chain of plain RuntimeExceptions that keeps each message and stack
        // trace.
        serialized = ClusterTestUtil.objectToByteBuffer(repackageUnserializableException(e));
      } catch (Exception e2) {
        // If even the repackaged chain fails, the first serialization error escapes handleRequest.
        throw new RuntimeException(e1);
      }
    }

    try {
      response.getOutputStream().write(serialized);
    } catch (Exception e1) {
      throw new RuntimeException(e1);
    }

  }

  /**
   * Recurses down the cause chain, so a cause chain of three levels becomes three nested
   * RuntimeExceptions, each naming the original class.
   */
  private RuntimeException repackageUnserializableException(Throwable t) {
    RuntimeException re = new RuntimeException("Unserializable exception of type " +
        t.getClass().getName() + " with message " + t.getLocalizedMessage());
    re.setStackTrace(t.getStackTrace());
    if (t.getCause() != null) {
      re.initCause(repackageUnserializableException(t.getCause()));
    }
    return re;
  }

  /**
   * Calls a Java method.
   */
  private Object handleCall(HttpServletRequest request) throws Exception {
    // The body must hold one serialized InvokeMethodRequest; any other type fails the cast, and
    // handleRequest reports that as a 500.
    final InvokeMethodRequest call = (InvokeMethodRequest) ClusterTestUtil.objectFromStream(new DataInputStream(request.getInputStream()));
    LoggerCategory.TEST.info("Calling method " + call.getClazz() + "." + call.getMethod() + "()...");
    Class clazz = Class.forName(call.getClazz());
    // Matches only on name and argument count, so with overloads of equal arity the first one that
    // getMethods lists is used; null is the default when nothing matches.
    Method m = Iterables.find(Arrays.asList(clazz.getMethods()), new Predicate<Method>() {
      @Override
      public boolean apply(@Nullable Method m) {
        return m != null &&
            m.getName().equals(call.getMethod()) &&
            m.getParameterTypes().length == call.getArgs().length;
      }
    }, null);
    if (m == null) {
      throw new UnsupportedOperationException("Cannot find " + call.getClazz() + "." + call.getMethod() + "() method with " + call.getArgs().length + " parameters");
    }
    try {
      if (Modifier.isStatic(m.getModifiers())) {
        // For a static method the target argument is ignored by invoke.
        return m.invoke(clazz, call.getArgs());
      } else {
        // Instance methods get a fresh object from the public no-argument constructor on every
        // call, so no state is kept between calls.
        return m.invoke(clazz.newInstance(), call.getArgs());
      }
    } catch (InvocationTargetException e) {
      // Unwraps the reflection wrapper so the client sees the exception that the target method
      // actually threw.
      Throwable targetException = e.getTargetException();
      if (targetException instanceof Exception) {
        throw (Exception) targetException;
      } else if (targetException instanceof Error) {
        throw (Error) targetException;
      } else {
        throw e;
      }
    }
  }
}
