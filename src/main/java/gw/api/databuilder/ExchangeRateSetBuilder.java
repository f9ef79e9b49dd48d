/*
 * Builds ExchangeRateSet beans by setting their scalar properties and attaching exchange rates in
 * one of two ways. Deferred steps build a fresh ExchangeRate in the set's bundle during create,
 * while the other overloads append entries to the set's rate array. Scalar setters are keyed by
 * property, so marketRates and notMarketRates overwrite each other and the last call wins.
 * sampleExchangeRateSet chains these into a ready-made set.
 */
package gw.api.databuilder;

import gw.api.databuilder.populator.AbstractBeanPopulator;
import gw.api.util.DateUtil;
import gw.pl.currency.entity.ExchangeRate;
import gw.pl.currency.entity.ExchangeRateSet;
import gw.pl.currency.typekey.Currency;

import java.math.BigDecimal;
import java.util.Date;

public class ExchangeRateSetBuilder extends DataBuilder<ExchangeRateSet, ExchangeRateSetBuilder> {

  public ExchangeRateSetBuilder() {
    super(ExchangeRateSet.TYPE.get());
  }

  public ExchangeRateSetBuilder withName(String name) {
    set(ExchangeRateSet.NAME_PROP.get(), name);
    return this;
  }

  public ExchangeRateSetBuilder withDescription(String description) {
    set(ExchangeRateSet.DESCRIPTION_PROP.get(), description);
    return this;
  }

  public ExchangeRateSetBuilder withEffectiveDate(Date date) {
    set(ExchangeRateSet.EFFECTIVEDATE_PROP.get(), date);
    return this;
  }

  /**
   * The date is read when this method is called and stored as a fixed value, so it is not
   * recomputed at create time.
   */
  public ExchangeRateSetBuilder effectiveNow() {
    return withEffectiveDate(DateUtil.currentDate());
  }

  // set the expiry date
  public ExchangeRateSetBuilder withExpireDate(Date date) {
    set(ExchangeRateSet.EXPIREDATE_PROP.get(), date);
    return this;
  }

  public ExchangeRateSetBuilder marketRates() {
    set(ExchangeRateSet.MARKETRATES_PROP.get(), true);
    return this;
  }

  public ExchangeRateSetBuilder notMarketRates() {
    set(ExchangeRateSet.MARKETRATES_PROP.get(), false);
    return this;
  }

  public ExchangeRateSetBuilder withExchangeRate(String baseCurrencyCode, String priceCurrencyCode, String rate) {
    return withExchangeRate(
            Currency.getTypeKey(baseCurrencyCode),
            Currency.getTypeKey(priceCurrencyCode),
            new BigDecimal(rate));
  }

  public ExchangeRateSetBuilder withExchangeRate(final Currency baseCurrency, final Currency priceCurrency, final BigDecimal rate) {
    // Each call adds its own step, so six calls make six rates. At create, each step builds an
    // ExchangeRate that points at the set and is created in the set's bundle.
    addPopulator(new AbstractBeanPopulator<ExchangeRateSet>(baseCurrency, priceCurrency, rate) {
      @Override
      public void execute(ExchangeRateSet exchangeRateSet, Object[] vals) {
        new ExchangeRateBuilder()
                .withBaseCurrency((Currency)vals[0])
                .withPriceCurrency((Currency)vals[1])
                .withRate((BigDecimal)vals[2])
                .onExchangeRateSet(exchangeRateSet)
                .create(exchangeRateSet.getBundle());
      }
    });
    return this;
  }

  public ExchangeRateSetBuilder withExchangeRate(ExchangeRate exchangeRate) {
    // The first array addition registers one populator keyed by the rates property at order 0.
    // Later calls, from this overload or the builder overload, append to that same populator.
    addArrayElement(ExchangeRateSet.EXCHANGERATES_PROP.get(), exchangeRate);
    return this;
  }

  public ExchangeRateSetBuilder withExchangeRates(ExchangeRate... exchangeRates) {
    for (ExchangeRate exchangeRate : exchangeRates) {
      withExchangeRate(exchangeRate);
    }
    return this;
  }

  public ExchangeRateSetBuilder withExchangeRate(ExchangeRateBuilder exchangeRateBuilder) {
    addArrayElement(ExchangeRateSet.EXCHANGERATES_PROP.get(), exchangeRateBuilder);
    return this;
  }

  /**
   * Yields a market-rate set named sample with six rates, each priced in usd, running from aud at
   * 2.00 up to jpy at 7.00.
   */
  public static ExchangeRateSetBuilder sampleExchangeRateSet() {
    return new ExchangeRateSetBuilder()
        .effectiveNow()
        .marketRates()
        .withName("sample")
        .withExchangeRate("aud", "usd", "2.00")
        .withExchangeRate("gbp", "usd", "3.00")
        .withExchangeRate("eur", "usd", "4.00")
        .withExchangeRate("cad", "usd", "5.00")
        .withExchangeRate("rub", "usd", "6.00")
        .withExchangeRate("jpy", "usd", "7.00");
  }
}
