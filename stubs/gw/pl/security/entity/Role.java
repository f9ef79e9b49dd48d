// Stand-in for the platform's Role entity.
package gw.pl.security.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * Declares no accessors for Name or Privileges, unlike the platform entity.
 */
public interface Role extends KeyableBean {
  EntityTypeRef<Role> TYPE = new EntityTypeRef<>(Role.class);
  PropRef NAME_PROP = TYPE.prop("Name", String.class);
  PropRef PRIVILEGES_PROP = TYPE.array("Privileges", RolePrivilege.class, "Role");
}
