package gw.api.databuilder;

import com.google.common.base.Preconditions;

import gw.api.datagen.DatagenUtil;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

import java.math.BigDecimal;

public class RandomBigDecimalGenerator implements ValueGenerator<BigDecimal> {
  private final int _precision;
  private final int _scale;

  /**
   * generates BigDecimal values with the default precision (10) and scale (2)
   */
  public RandomBigDecimalGenerator() {
    this(10, 2);
  }

  /**
   *
   * @param precision number of digits including digits before and after the decimal separator
   * @param scale number of digits after the decimal separator
   */
  public RandomBigDecimalGenerator(int precision, int scale) {
    Preconditions.checkArgument(precision > 0, "Precision must be positive. Got %s", precision);
    Preconditions.checkArgument(scale >= 0, "Scale must be non-negative. Got %s", scale);
    Preconditions.checkArgument(precision >= scale, "Scale must not exceed precision. Got precision %s, scale %s", precision, scale);

    this._precision = precision;
    this._scale = scale;
  }

  @Override
  public BigDecimal create(BuilderContext context) {
    // Digits before the point. With precision 10 and scale 2, a value looks like 12345678.90.
    int decimalIndex = _precision - _scale;
    assert decimalIndex >= 0: decimalIndex;

    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < _precision; i++) {
      // With scale 0 the index equals precision, so no point is added. When precision equals
      // scale, the string starts with ".".
      if (i == decimalIndex) {
        buf.append('.');
      }
      buf.append(DatagenUtil.getRandomNumber(0, 10));
    }

    return new BigDecimal(buf.toString());
  }

  @Override
  public IType getValueType() {
    return JavaTypes.BIG_DECIMAL();
  }
}
