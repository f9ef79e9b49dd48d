// Stand-in for the platform's UserAttributeType typekey.
package gw.pl.community.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class UserAttributeType extends TypeKey {
  public static final TypeList<UserAttributeType> TYPE = new TypeList<>(UserAttributeType::new, "language", "expertise", "territory");

  public static UserAttributeType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
