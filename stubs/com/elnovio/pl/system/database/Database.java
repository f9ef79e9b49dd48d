// Stand-in for the platform's database service.
package com.elnovio.pl.system.database;

import com.elnovio.pl.system.dependency.Startable;

public interface Database extends Startable {
  boolean isStarted();

  boolean isStarting();

  /** Drops what the service holds of the database's contents, after they changed underneath it. */
  void reset() throws Exception;

  boolean areShadowTablesUpToDate();

  /** Whether the last start found a database with no schema in it. */
  boolean isStartedFromEmptyDB();
}
