// Stand-in for the platform's configured dataspaces (tablespaces or filegroups).
package com.elnovio.pl.system.database.config;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

public class DataspaceConfig {
  private final Map<String, String> _dataspacesByUsage;

  /** Takes the dataspace name of each usage, e.g. "table" to "GW_TABLES". */
  public DataspaceConfig(Map<String, String> dataspacesByUsage) {
    _dataspacesByUsage = dataspacesByUsage;
  }

  /** The dataspace for the table; every table uses the "table" dataspace. */
  public String getTableDataspace(String tableName) {
    return _dataspacesByUsage.get("table");
  }

  public Collection<String> getAllConfiguredDataspaces() {
    return new LinkedHashSet<>(_dataspacesByUsage.values());
  }
}
