// Stand-in for the platform's service token: the authenticated user a request or thread runs as.
package com.elnovio.pl.system.service.context;

import com.elnovio.pl.system.bundle.EntityBundleImpl;

import gw.pl.community.entity.User;
import gw.pl.persistence.core.Key;

public class ServiceToken {
  private final Key _userId;

  public ServiceToken(Key userId) {
    _userId = userId;
  }

  /** The token's user, read from the committed beans. */
  public User getUser() {
    return new EntityBundleImpl().loadBean(_userId);
  }
}
