// Stand-in for the platform's service token manager.
package com.elnovio.pl.system.service.context;

import gw.pl.persistence.core.Key;

public class ServiceTokenManager {

  /** A token for the given user, treated as already authenticated. */
  public ServiceToken createAuthenticatedToken(Key userId) {
    return new ServiceToken(userId);
  }
}
