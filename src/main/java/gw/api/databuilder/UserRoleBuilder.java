package gw.api.databuilder;

import gw.pl.security.entity.Role;
import gw.pl.security.entity.UserRole;

/**
 * Builds the link of a user to a role; the user is the bean whose Roles array it is added to.
 */
public class UserRoleBuilder extends DataBuilder<UserRole, UserRoleBuilder> {

  public UserRoleBuilder() {
    super(UserRole.TYPE.get());
  }

  public UserRoleBuilder onRole(ValueGenerator<? extends Role> role) {
    set(UserRole.ROLE_PROP.get(), role);
    return this;
  }
}
