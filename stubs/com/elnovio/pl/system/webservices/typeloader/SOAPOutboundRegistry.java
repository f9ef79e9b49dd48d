// Stand-in for the platform's registry of outbound web services, loaded from the WSDL files of the configuration.
package com.elnovio.pl.system.webservices.typeloader;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Services are the *.wsdl files in the classpath folder "wsc", named by their base name; each
 * has the endpoint of its soap address.
 */
public class SOAPOutboundRegistry {
  private static final String WSDL_FOLDER = "wsc";
  private static final Pattern ADDRESS = Pattern.compile("<(?:\\w+:)?address\\s+location=\"([^\"]*)\"");
  private static final SOAPOutboundRegistry INSTANCE = new SOAPOutboundRegistry();

  private final Map<String, String> _endpoints = new HashMap<String, String>();

  public static SOAPOutboundRegistry getInstance() {
    return INSTANCE;
  }

  public synchronized void loadWSDL() {
    try {
      Enumeration<URL> folders = getClass().getClassLoader().getResources(WSDL_FOLDER);
      while (folders.hasMoreElements()) {
        URL folder = folders.nextElement();
        File[] files = "file".equals(folder.getProtocol()) ? new File(folder.toURI()).listFiles() : null;
        for (File file : files == null ? new File[0] : files) {
          if (file.getName().endsWith(".wsdl")) {
            String wsdl = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher m = ADDRESS.matcher(wsdl);
            _endpoints.put(file.getName().substring(0, file.getName().length() - 5), m.find() ? m.group(1) : null);
          }
        }
      }
    } catch (IOException | URISyntaxException e) {
      throw new RuntimeException(e);
    }
  }

  public synchronized void clearAll() {
    _endpoints.clear();
  }

  /** Points the service at another endpoint URL, until clearAll. */
  public synchronized void setEndpointURL(String serviceName, String url) {
    _endpoints.put(serviceName, url);
  }

  /** The endpoint URL of a loaded service, or null. */
  public synchronized String getEndpointURL(String serviceName) {
    return _endpoints.get(serviceName);
  }
}
