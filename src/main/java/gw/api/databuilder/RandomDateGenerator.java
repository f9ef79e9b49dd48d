/*
 * Produces random Date values between a start and an end date, with DatagenUtil choosing the date.
 * The no-argument form uses a window from now to 100 days ahead.
 */
package gw.api.databuilder;

import com.elnovio.pl.system.util.DateTimeUtil;

import gw.api.datagen.DatagenUtil;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

import java.util.Date;

public class RandomDateGenerator implements ValueGenerator {
  private Date _startDate;
  private Date _endDate;

  public RandomDateGenerator() {
    // getNow is read twice, so the end bound is 100 days after the second reading.
    this(DateTimeUtil.getNow(), DateTimeUtil.addDays(DateTimeUtil.getNow(), 100, true));
  }

  public RandomDateGenerator(Date startDate, Date endDate) {
    _startDate = startDate;
    _endDate = endDate;
  }

  public Object create(BuilderContext context) {
    return DatagenUtil.getRandomDateBetween(_startDate, _endDate);
  }

  public IType getValueType() {
    return JavaTypes.DATE();
  }
}
