// Stand-in for the platform's logger factory over log4j 1.2.
package gw.pl.logging;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;

public class LoggerFactory {
  private static volatile boolean _configured;

  public static Logger getLogger(Class cls) {
    return new LoggerImpl(cls.getName());
  }

  public static boolean isConfigured() {
    return _configured;
  }

  /** Configures log4j from the properties file, or logs to the console when there is none. */
  public static synchronized void configure(File loggingProperties) {
    if (loggingProperties != null && loggingProperties.isFile()) {
      PropertyConfigurator.configure(loggingProperties.getPath());
    } else {
      BasicConfigurator.configure();
    }
    _configured = true;
  }
}
