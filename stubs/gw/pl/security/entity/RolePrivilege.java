// Stand-in for the platform's RolePrivilege entity.
package gw.pl.security.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.security.typekey.SystemPermissionType;

/**
 * Declares no accessor for Permission, unlike the platform entity.
 */
public interface RolePrivilege extends KeyableBean {
  EntityTypeRef<RolePrivilege> TYPE = new EntityTypeRef<>(RolePrivilege.class);
  PropRef PERMISSION_PROP = TYPE.prop("Permission", SystemPermissionType.class);
}
