// Stand-in for the platform's web-service result of a data import.
package gw.api.webservice.importTools;

public class ImportResults {
  private final String[] _errorLog;

  public ImportResults(String[] errorLog) {
    _errorLog = errorLog;
  }

  public String[] getErrorLog() {
    return _errorLog;
  }
}
