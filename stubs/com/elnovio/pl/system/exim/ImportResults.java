// Stand-in for the platform's result of an XML data import.
package com.elnovio.pl.system.exim;

import java.util.List;

public class ImportResults {
  private final String[] _errorLog;

  public ImportResults(List<String> errorLog) {
    _errorLog = errorLog.toArray(new String[0]);
  }

  public String[] getErrorLog() {
    return _errorLog;
  }
}
