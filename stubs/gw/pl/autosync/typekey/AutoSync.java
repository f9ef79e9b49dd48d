// Stand-in for the platform's AutoSync typekey.
package gw.pl.autosync.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class AutoSync extends TypeKey {
  public static final TypeList<AutoSync> TYPE = new TypeList<>(AutoSync::new, "Allow", "Disallow", "Suggest");

  public static AutoSync getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
