// Stand-in for the platform's State typekey.
package gw.pl.geodata.zone.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class State extends TypeKey {
  /**
   * Only seven codes, unlike the platform's far longer list.
   */
  public static final TypeList<State> TYPE = new TypeList<>(State::new, "AZ", "CA", "FL", "IL", "NY", "TX", "WA");

  public static State getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
