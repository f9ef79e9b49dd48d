// Stand-in for the platform's identifier of its built-in super users.
package com.elnovio.pl.system.security;

import gw.pl.persistence.core.Key;

public interface SuperUserIdentifier {
  Key getSystemServicesUserId();
}
