/*
 * Generates random alphabetic strings of one fixed length; the constructor's length is passed
 * unchanged to DatagenUtil on each create call.
 */
package gw.api.databuilder;

import gw.api.datagen.DatagenUtil;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

public class RandomStringGenerator implements ValueGenerator {
  private int _length;

  public RandomStringGenerator(int length) {
    _length = length;
  }


  public Object create(BuilderContext context) {
    return DatagenUtil.getRandomAlphaString(_length);
  }


  public IType getValueType() {
    return JavaTypes.STRING();
  }
}
