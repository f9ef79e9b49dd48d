// Stand-in for the platform's ExchangeRate entity.
package gw.pl.currency.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.currency.typekey.Currency;
import gw.pl.persistence.core.entity.KeyableBean;

import java.math.BigDecimal;

public interface ExchangeRate extends KeyableBean {
  EntityTypeRef<ExchangeRate> TYPE = new EntityTypeRef<>(ExchangeRate.class);
  PropRef BASECURRENCY_PROP = TYPE.prop("BaseCurrency", Currency.class);
  PropRef EXCHANGERATESET_PROP = TYPE.prop("ExchangeRateSet", ExchangeRateSet.class);
  PropRef PRICECURRENCY_PROP = TYPE.prop("PriceCurrency", Currency.class);

  void setRate(BigDecimal rate);
}
