/*
 * Builds ExchangeRate beans by registering steps on the DataBuilder base, which runs them when
 * create is called. The currency and rate-set setters are keyed by property, so calling one again
 * replaces its earlier value. The string constructor parses the rate with BigDecimal straight
 * away, so a malformed rate throws there.
 */
package gw.api.databuilder;

import gw.api.databuilder.populator.AbstractBeanPopulator;
import gw.pl.currency.entity.ExchangeRate;
import gw.pl.currency.entity.ExchangeRateSet;
import gw.pl.currency.typekey.Currency;

import java.math.BigDecimal;

public class ExchangeRateBuilder extends DataBuilder<ExchangeRate,ExchangeRateBuilder> {

  public ExchangeRateBuilder() {
    super(ExchangeRate.TYPE.get());
  }

  public ExchangeRateBuilder(String baseCurrency, String priceCurrency, String rate) {
    this();
    withBaseCurrency(Currency.getTypeKey(baseCurrency));
    withPriceCurrency(Currency.getTypeKey(priceCurrency));
    withRate(new BigDecimal(rate));
  }

  public ExchangeRateBuilder withBaseCurrency(Currency currency) {
    set(ExchangeRate.BASECURRENCY_PROP.get(), currency);
    return this;
  }

  public ExchangeRateBuilder withPriceCurrency(Currency currency) {
    set(ExchangeRate.PRICECURRENCY_PROP.get(), currency);
    return this;
  }

  /**
   * addPopulator gives each call a fresh id, so repeated calls keep every step; all run at order 0
   * in call order, leaving the last rate on the bean.
   */
  public ExchangeRateBuilder withRate(final BigDecimal rate) {
    addPopulator(new AbstractBeanPopulator<ExchangeRate>(rate) {
      @Override
      public void execute(ExchangeRate exchangeRate, Object[] vals) {
        exchangeRate.setRate((BigDecimal)vals[0]);
      }
    });
    return this;
  }

  public ExchangeRateBuilder onExchangeRateSet(ExchangeRateSet exchangeRateSet) {
    set(ExchangeRate.EXCHANGERATESET_PROP.get(), exchangeRateSet);
    return this;
  }

  public ExchangeRateBuilder onExchangeRateSet(ExchangeRateSetBuilder exchangeRateSetBuilder) {
    set(ExchangeRate.EXCHANGERATESET_PROP.get(), exchangeRateSetBuilder);
    return this;
  }
}
