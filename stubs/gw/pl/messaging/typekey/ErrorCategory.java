// Stand-in for the platform's ErrorCategory typekey.
package gw.pl.messaging.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class ErrorCategory extends TypeKey {
  public static final TypeList<ErrorCategory> TYPE = new TypeList<>(ErrorCategory::new, "general", "duplicate", "systemerror");

  public static ErrorCategory getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
