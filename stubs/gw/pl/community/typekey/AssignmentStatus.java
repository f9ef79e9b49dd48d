// Stand-in for the platform's AssignmentStatus typekey.
package gw.pl.community.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class AssignmentStatus extends TypeKey {
  public static final TypeList<AssignmentStatus> TYPE = new TypeList<>(AssignmentStatus::new, "assigned", "unassigned");
  public static final Supplier<AssignmentStatus> TC_UNASSIGNED = TYPE.tc("unassigned");

  public static AssignmentStatus getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
