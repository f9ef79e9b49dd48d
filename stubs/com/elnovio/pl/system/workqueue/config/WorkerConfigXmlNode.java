// Stand-in for the platform's <worker> element of the work queue configuration.
package com.elnovio.pl.system.workqueue.config;

import java.util.HashMap;
import java.util.Map;

public class WorkerConfigXmlNode {
  public static final String ENV = "env";
  public static final String SERVER = "server";
  public static final String INSTANCES = "instances";
  public static final String THROTTLE_INTERVAL = "throttleInterval";

  private final Map<String, String> _attributes = new HashMap<String, String>();

  public void setAttributeValue(String name, String value) {
    _attributes.put(name, value);
  }

  public String getAttributeValue(String name) {
    return _attributes.get(name);
  }
}
