// Stand-in for the platform's identifier of its built-in super users, read from the database.
package com.elnovio.pl.system.security.impl;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.security.SuperUserIdentifier;

import gw.pl.persistence.core.Key;

public class SuperUserIdentifierImpl implements SuperUserIdentifier {

  /** Installs a new identifier, as needed after the database was recreated or restored. */
  public static void init() {
    PLDependencies.setSuperUserIdentifier(new SuperUserIdentifierImpl());
  }

  /** The system services run as the system user. */
  public Key getSystemServicesUserId() {
    return PLDependencies.getUserFinder().findSystemUser().getID();
  }
}
