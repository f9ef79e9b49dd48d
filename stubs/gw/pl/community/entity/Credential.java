// Stand-in for the platform's Credential entity.
package gw.pl.community.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Date;

public interface Credential extends KeyableBean {
  EntityTypeRef<Credential> TYPE = new EntityTypeRef<>(Credential.class);
  PropRef ACTIVE_PROP = TYPE.prop("Active", Boolean.class);
  PropRef FAILEDTIME_PROP = TYPE.prop("FailedTime", Date.class);
  PropRef LOCKDATE_PROP = TYPE.prop("LockDate", Date.class);
  PropRef PASSWORD_PROP = TYPE.prop("Password", String.class);
  PropRef USERNAME_PROP = TYPE.prop("UserName", String.class);

  String getUserName();
}
