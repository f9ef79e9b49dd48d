// Stand-in for the platform's TaxFilingStatusType typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class TaxFilingStatusType extends TypeKey {
  public static final TypeList<TaxFilingStatusType> TYPE = new TypeList<>(TaxFilingStatusType::new, "single", "joint", "separate");

  public static TaxFilingStatusType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
