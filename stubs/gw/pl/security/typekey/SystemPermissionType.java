// Stand-in for the platform's SystemPermissionType typekey.
package gw.pl.security.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class SystemPermissionType extends TypeKey {
  public static final TypeList<SystemPermissionType> TYPE = new TypeList<>(SystemPermissionType::new, "useradmin", "groupadmin", "roleadmin", "soapadmin");

  public static SystemPermissionType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
