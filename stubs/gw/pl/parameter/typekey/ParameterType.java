// Stand-in for the platform's ParameterType typekey.
package gw.pl.parameter.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class ParameterType extends TypeKey {
  public static final TypeList<ParameterType> TYPE = new TypeList<>(ParameterType::new, "longtext", "string", "integer");
  public static final Supplier<ParameterType> TC_LONGTEXT = TYPE.tc("longtext");

  public static ParameterType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
