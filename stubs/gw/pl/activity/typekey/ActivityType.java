// Stand-in for the platform's ActivityType typekey.
package gw.pl.activity.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class ActivityType extends TypeKey {
  public static final TypeList<ActivityType> TYPE = new TypeList<>(ActivityType::new, "general", "approval", "reminder", "request");

  public static ActivityType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
