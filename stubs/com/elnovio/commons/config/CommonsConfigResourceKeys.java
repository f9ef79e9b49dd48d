// Stand-in for the platform's keys of shared configuration resources, resolved under the root directory.
package com.elnovio.commons.config;

import com.elnovio.util.BuildProperties;

import java.io.File;

public enum CommonsConfigResourceKeys {
  LOGGING_PROPERTIES_FILE("config/logging/logging.properties");

  private final String _path;

  CommonsConfigResourceKeys(String path) {
    _path = path;
  }

  public File getFile() {
    return new File(BuildProperties.getRootDir(), _path);
  }
}
