// Stand-in for the platform's Priority typekey.
package gw.pl.activity.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class Priority extends TypeKey {
  public static final TypeList<Priority> TYPE = new TypeList<>(Priority::new, "urgent", "high", "normal", "low");

  public static Priority getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
