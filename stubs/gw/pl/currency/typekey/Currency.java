// Stand-in for the platform's Currency typekey.
package gw.pl.currency.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class Currency extends TypeKey {
  public static final TypeList<Currency> TYPE = new TypeList<>(Currency::new, "usd", "aud", "gbp", "eur", "cad", "rub", "jpy");

  public static Currency getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
