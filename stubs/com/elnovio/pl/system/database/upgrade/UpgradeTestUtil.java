// Stand-in for the platform's verifier of an upgrade test's upgrade (loaded by name).
package com.elnovio.pl.system.database.upgrade;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.StandardDatabase;
import com.elnovio.pl.system.database.schema.version.SchemaVersion;

import gw.entity.IEntityType;
import gw.testharness.TestBase;

import java.util.Set;

public class UpgradeTestUtil implements UpgradeTestingVerifier {

  /** The started database must hold the schema version this server's metadata describes. */
  public void verifyUpgrade(TestBase test, Set<IEntityType> entitiesToExcludeWhenCheckingForValidPublicIDs,
                            boolean runConsistencyCheck) throws Exception {
    SchemaVersion actual = ((StandardDatabase) DatabaseDependencies.getDatabase()).getSchemaVersion();
    SchemaVersion expected = SchemaVersion.of(MetadataDependencies.getMetadataProperties());
    if (!expected.equals(actual)) {
      throw new IllegalStateException("Database of " + test.getClass().getName() + " was not upgraded: its schema version is "
          + actual + ", expected " + expected);
    }
  }
}
