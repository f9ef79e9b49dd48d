// Stand-in for the platform's test helper that sets the upgrader context for an upgrade trigger.
package com.elnovio.pl.system.database.schema;

import com.elnovio.pl.system.database.upgrade.UpgradeApplicableTo;

public class UpgraderContextTestUtil {

  public static void setContextForUpgradeTriggerTesting(UpgradeApplicableTo applicableTo, int majorVersion) {
    UpgraderContext.setActiveContext(new UpgraderContext(applicableTo, majorVersion));
  }

  public static void clearContextForUpgradeTriggerTesting() {
    UpgraderContext.setActiveContext(null);
  }
}
