// Stand-in for the platform's OfficialIDType typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class OfficialIDType extends TypeKey {
  public static final TypeList<OfficialIDType> TYPE = new TypeList<>(OfficialIDType::new, "SSN", "FEIN", "TAXID");
  public static final Supplier<OfficialIDType> TC_SSN = TYPE.tc("SSN");
  public static final Supplier<OfficialIDType> TC_FEIN = TYPE.tc("FEIN");

  public static OfficialIDType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
