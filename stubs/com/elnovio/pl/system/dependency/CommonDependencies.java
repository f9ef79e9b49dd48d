// Stand-in for the platform's per-thread services: the service token of the caller.
package com.elnovio.pl.system.dependency;

import com.elnovio.pl.system.service.context.ServiceToken;

import gw.pl.community.entity.User;

public class CommonDependencies {
  private final ThreadLocal<ServiceToken> _serviceToken = new ThreadLocal<ServiceToken>();

  public ServiceToken getServiceToken() {
    return _serviceToken.get();
  }

  public void setServiceToken(ServiceToken serviceToken) {
    _serviceToken.set(serviceToken);
  }

  /** The user of the current service token, or null without one. */
  public User getCurrentUser() {
    ServiceToken token = getServiceToken();
    return token == null ? null : token.getUser();
  }
}
