// Stand-in for the platform's log4j setup helpers.
package com.elnovio.commons.util;

import com.elnovio.commons.config.CommonsConfigResourceKeys;

import java.io.File;

public class Log4JUtil {
  /** The logging properties file of the configuration, not of a server environment. */
  public static File getLoggingPropsFileFromConfigNoEnv() {
    return CommonsConfigResourceKeys.LOGGING_PROPERTIES_FILE.getFile();
  }
}
