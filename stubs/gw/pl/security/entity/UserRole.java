// Stand-in for the platform's UserRole entity.
package gw.pl.security.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.community.entity.User;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * Declares no accessors for Role or User, unlike the platform entity.
 */
public interface UserRole extends KeyableBean {
  EntityTypeRef<UserRole> TYPE = new EntityTypeRef<>(UserRole.class);
  PropRef ROLE_PROP = TYPE.prop("Role", Role.class);
  PropRef USER_PROP = TYPE.prop("User", User.class);
}
