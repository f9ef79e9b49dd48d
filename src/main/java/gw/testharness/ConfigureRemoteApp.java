package gw.testharness;

/**
 * One method; the caller supplies both the application name and the version.
 */
public interface ConfigureRemoteApp {
  /**
   * This method configures a remote application "appName" with specific version information.
   */
  void configureApplicationForDrivingAppVersion(String appName, String version);
}
