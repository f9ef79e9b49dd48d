// Stand-in for the platform's VacationStatusType typekey.
package gw.pl.community.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class VacationStatusType extends TypeKey {
  public static final TypeList<VacationStatusType> TYPE = new TypeList<>(VacationStatusType::new, "atwork", "onvacation");

  public static VacationStatusType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
