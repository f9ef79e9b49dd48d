// Stand-in for the platform's GroupUser entity.
package gw.pl.community.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface GroupUser extends KeyableBean {
  EntityTypeRef<GroupUser> TYPE = new EntityTypeRef<>(GroupUser.class);
  PropRef GROUP_PROP = TYPE.prop("Group", Group.class);
  PropRef MANAGER_PROP = TYPE.prop("Manager", Boolean.class);
  PropRef MEMBER_PROP = TYPE.prop("Member", Boolean.class);
  PropRef USER_PROP = TYPE.prop("User", User.class);
}
