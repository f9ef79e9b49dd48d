// Stand-in for the platform's check of a database after an upgrade test's upgrade.
package com.elnovio.pl.system.database.upgrade;

import gw.entity.IEntityType;
import gw.testharness.TestBase;

import java.util.Set;

public interface UpgradeTestingVerifier {
  void verifyUpgrade(TestBase test, Set<IEntityType> entitiesToExcludeWhenCheckingForValidPublicIDs,
                     boolean runConsistencyCheck) throws Exception;
}
