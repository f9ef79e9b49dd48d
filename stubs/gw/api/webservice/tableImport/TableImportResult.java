// Stand-in for the platform's result of a staging table import.
package gw.api.webservice.tableImport;

public class TableImportResult {
  private final int _loadCommandID;
  private final int _numErrors;
  private final String _strErrorMessage;

  public TableImportResult(int loadCommandID, int numErrors, String strErrorMessage) {
    _loadCommandID = loadCommandID;
    _numErrors = numErrors;
    _strErrorMessage = strErrorMessage;
  }

  public int getLoadCommandID() {
    return _loadCommandID;
  }

  public int getNumErrors() {
    return _numErrors;
  }

  public String getStrErrorMessage() {
    return _strErrorMessage;
  }
}
