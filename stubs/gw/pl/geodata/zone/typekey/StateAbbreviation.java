// Stand-in for the platform's StateAbbreviation typekey.
package gw.pl.geodata.zone.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class StateAbbreviation extends TypeKey {
  /**
   * This stub defines only seven state codes, while the platform's list holds every U.S. state.
   */
  public static final TypeList<StateAbbreviation> TYPE = new TypeList<>(StateAbbreviation::new, "AZ", "CA", "FL", "IL", "NY", "TX", "WA");

  public static StateAbbreviation getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
