// Stand-in for the platform's Assignable entity.
package gw.pl.assignment.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.community.entity.Group;
import gw.pl.community.entity.User;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Assignable extends KeyableBean {
  EntityTypeRef<Assignable> TYPE = new EntityTypeRef<>(Assignable.class);

  /** Assigns this bean to a group and a user, either of which may be null. */
  default void assign(Group group, User user) {
    setFieldValue("AssignedGroup", group);
    setFieldValue("AssignedUser", user);
  }
}
