package gw.api.databuilder;

import gw.api.database.Queries;
import gw.pl.security.entity.Role;
import gw.pl.security.entity.RolePrivilege;
import gw.pl.security.typekey.SystemPermissionType;

import java.util.Arrays;
import java.util.List;

/**
 * Builds a role with a unique name; each withPermission adds one privilege.
 */
public class RoleBuilder extends DataBuilder<Role, RoleBuilder> {

  public RoleBuilder() {
    super(Role.TYPE.get());
    withName("Role " + UniqueKeyGenerator.get().nextID());
  }

  public RoleBuilder withName(String name) {
    set(Role.NAME_PROP.get(), name);
    return this;
  }

  public RoleBuilder withPermission(SystemPermissionType permission) {
    addArrayElement(Role.PRIVILEGES_PROP.get(), new RolePrivilegeBuilder(permission));
    return this;
  }

  /**
   * Gives the built role the permissions of the stored role with this public ID, except the
   * excluded ones. The stored role is read now, not at create.
   */
  public RoleBuilder withRoleByPublicIdExcludingPermissions(String publicId, SystemPermissionType[] excludedPermissions) {
    Role role = findRoleWithPublicId(publicId);
    List<SystemPermissionType> excluded = Arrays.asList(excludedPermissions);
    for (Object privilege : (Object[]) Role.PRIVILEGES_PROP.get().getAccessor().getValue(role)) {
      SystemPermissionType permission = (SystemPermissionType) RolePrivilege.PERMISSION_PROP.get().getAccessor().getValue(privilege);
      if (!excluded.contains(permission)) {
        withPermission(permission);
      }
    }
    return this;
  }

  /**
   * @throws IllegalArgumentException if no committed role has this public ID
   */
  public static Role findRoleWithPublicId(String publicId) {
    for (Role role : Queries.<Role>createQuery(Role.TYPE.get()).select()) {
      if (publicId.equals(role.getPublicID())) {
        return role;
      }
    }
    throw new IllegalArgumentException("No role with public ID " + publicId);
  }

  private static class RolePrivilegeBuilder extends DataBuilder<RolePrivilege, RolePrivilegeBuilder> {
    RolePrivilegeBuilder(SystemPermissionType permission) {
      super(RolePrivilege.TYPE.get());
      set(RolePrivilege.PERMISSION_PROP.get(), permission);
    }
  }
}
