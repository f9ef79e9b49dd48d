// Stand-in for the platform's context of the running upgrade (or of an upgrade trigger under test).
package com.elnovio.pl.system.database.schema;

import com.elnovio.pl.system.database.upgrade.ITableCache;
import com.elnovio.pl.system.database.upgrade.UpgradeApplicableTo;

public class UpgraderContext {
  private static volatile UpgraderContext _activeContext;

  private final UpgradeApplicableTo _applicableTo;
  private final int _majorVersion;
  private ITableCache _tableCache;

  public UpgraderContext(UpgradeApplicableTo applicableTo, int majorVersion) {
    _applicableTo = applicableTo;
    _majorVersion = majorVersion;
  }

  /** The context of the upgrade in progress, or null. */
  public static UpgraderContext getActiveContext() {
    return _activeContext;
  }

  public static void setActiveContext(UpgraderContext context) {
    _activeContext = context;
  }

  public UpgradeApplicableTo getApplicableTo() {
    return _applicableTo;
  }

  public int getMajorVersion() {
    return _majorVersion;
  }

  public void setTableCache(ITableCache tableCache) {
    _tableCache = tableCache;
  }
}
