// Stand-in for the platform's callback told of database starts and schema upgrades.
package com.elnovio.pl.system.database.schema;

import com.elnovio.pl.system.database.schema.version.SchemaVersion;
import com.elnovio.pl.system.exception.UpgradeException;

public interface UpgradeCallback {
  /** Called before the schema is upgraded from the current to the target version. */
  boolean beforeUpgrade(SchemaVersion currentSchemaVersion, SchemaVersion targetSchemaVersion);

  /** Called after the upgrade, with the version the schema now has. */
  void afterUpgrade(SchemaVersion currentSchemaVersion);

  void upgradeNotRequired(SchemaVersion currentSchemaVersion);

  void databaseStart();

  /** Told of a schema the server cannot use; the start fails when every callback answers true. */
  boolean schemaError(UpgradeException ex);
}
