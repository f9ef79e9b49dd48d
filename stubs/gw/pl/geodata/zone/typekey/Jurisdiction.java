// Stand-in for the platform's Jurisdiction typekey.
package gw.pl.geodata.zone.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class Jurisdiction extends TypeKey {
  /**
   * This stub defines only seven state codes; the platform's jurisdiction list holds every U.S.
   * state and more.
   */
  public static final TypeList<Jurisdiction> TYPE = new TypeList<>(Jurisdiction::new, "AZ", "CA", "FL", "IL", "NY", "TX", "WA");

  public static Jurisdiction getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
