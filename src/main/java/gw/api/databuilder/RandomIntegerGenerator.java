/*
 * Generates random Integer values using DatagenUtil, with Integer.MAX_VALUE as the bound, and
 * reports Integer as its value type.
 */
package gw.api.databuilder;

import gw.api.datagen.DatagenUtil;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

public class RandomIntegerGenerator implements ValueGenerator {
  public Object create(BuilderContext context) {
    return DatagenUtil.getRandomNumber(Integer.MAX_VALUE);
  }

  public IType getValueType() {
    return JavaTypes.INTEGER();
  }
}
