package com.elnovio.testharness;

import com.elnovio.pl.system.server.Version;

import gw.testharness.ProductType;

/**
 * The environment {@link gw.testharness.TestBase} tests run in.
 */
public abstract class AbstractTestEnvironment {

  /**
   * The application server of this JVM: the system property gw.appserver.url, else
   * http://localhost:&lt;gw.port, default 8080&gt;/&lt;app code&gt;.
   */
  public String getAppServerURL() {
    String url = System.getProperty("gw.appserver.url");
    return url != null ? url : "http://localhost:" + Integer.getInteger("gw.port", 8080) + "/" + Version.getAppCode();
  }

  /**
   * The product a test class belongs to, from the first package segment that names one (so
   * gw.cc.foo.BarTest is CC); Unknown when none does.
   */
  public static ProductType getProductType(Class testClass) {
    Package pkg = testClass.getPackage();
    String name = pkg != null ? pkg.getName() : "";
    for (String segment : name.split("\\.")) {
      for (ProductType type : ProductType.values()) {
        if (type != ProductType.Unknown && type.name().equalsIgnoreCase(segment)) {
          return type;
        }
      }
    }
    return ProductType.Unknown;
  }
}
