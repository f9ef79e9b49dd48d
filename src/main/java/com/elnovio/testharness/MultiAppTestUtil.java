package com.elnovio.testharness;

import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The handshake of a multi-app test: one-line messages over loopback sockets between the driving
 * application and the remote one, and the SOAP endpoint overrides that point one at the other.
 */
public class MultiAppTestUtil {

  private static final String REMOTE_APP_READY = "RemoteAppReady:";
  private static final String REMOTE_APP_TEST_TERMINATED = "RemoteAppTestTerminated";
  private static final String TEST_CLASS_DONE = "TestClassDone";

  /**
   * Gives the URL a SOAP endpoint is pointed at.
   */
  public interface IOverrideURLProvider {
    String getOverrideURL(String apiName);
  }

  /**
   * Takes the handshake port the remote application's ready message names.
   */
  public interface RemoteAppReadyMessageReceiver {
    void setRemoteAppHandShakePort(int port);
  }

  /**
   * Points each named endpoint of the SOAP outbound registry at the provider's URL for it.
   */
  public static void overrideEndpoints(IOverrideURLProvider provider, String[] apiNames) {
    for (String apiName : apiNames) {
      SOAPOutboundRegistry.getInstance().setEndpointURL(apiName, provider.getOverrideURL(apiName));
    }
  }

  /**
   * Called by the remote test: tells the driving application that it is ready, then waits for the
   * driving test class to be done.
   */
  public static void waitForTestClassDoneMessage() throws IOException {
    MultiJVMRemoteTestEnvironmentHandlerBase handler = MultiJVMRemoteTestEnvironmentHandlerBase.getLastInstance();
    if (handler == null) {
      throw new IllegalStateException("No multi-app remote test handler is listening: the remote test class needs its remote test annotation");
    }
    handler.waitForTestClassDoneMessage();
  }

  public static void sendMessage(String host, int port, String message) throws IOException {
    try (Socket socket = new Socket(host, port);
         Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
      out.write(message + "\n");
    }
  }

  /**
   * The one-line message sent on the socket.
   */
  public static String readInput(Socket socket) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    String line = in.readLine();
    if (line == null) {
      throw new IOException("No message received from " + socket.getRemoteSocketAddress());
    }
    return line;
  }

  public static String constructRemoteAppReadyMessage(int handShakePort) {
    return REMOTE_APP_READY + handShakePort;
  }

  public static void parseRemoteAppReadyMessage(RemoteAppReadyMessageReceiver receiver, String message) {
    if (message == null || !message.startsWith(REMOTE_APP_READY)) {
      throw new IllegalStateException("Expected the remote app ready message but got: " + message);
    }
    try {
      receiver.setRemoteAppHandShakePort(Integer.parseInt(message.substring(REMOTE_APP_READY.length())));
    } catch (NumberFormatException e) {
      throw new IllegalStateException("No port in the remote app ready message: " + message, e);
    }
  }

  public static String constructRemoteAppTestTerminatedMessage() {
    return REMOTE_APP_TEST_TERMINATED;
  }

  public static void verifyRemoteAppTestTerminatedMessage(String message) {
    verify(REMOTE_APP_TEST_TERMINATED, message);
  }

  public static String constructTestClassDoneMessage() {
    return TEST_CLASS_DONE;
  }

  public static void verifyTestClassDoneMessage(String message) {
    verify(TEST_CLASS_DONE, message);
  }

  private static void verify(String expected, String message) {
    if (!expected.equals(message)) {
      throw new IllegalStateException("Expected the message " + expected + " but got: " + message);
    }
  }
}
