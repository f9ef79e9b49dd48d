// Stand-in for the platform's ExchangeRateSet entity.
package gw.pl.currency.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Date;

public interface ExchangeRateSet extends KeyableBean {
  EntityTypeRef<ExchangeRateSet> TYPE = new EntityTypeRef<>(ExchangeRateSet.class);
  PropRef DESCRIPTION_PROP = TYPE.prop("Description", String.class);
  PropRef EFFECTIVEDATE_PROP = TYPE.prop("EffectiveDate", Date.class);
  PropRef EXCHANGERATES_PROP = TYPE.array("ExchangeRates", ExchangeRate.class, "ExchangeRateSet");
  PropRef EXPIREDATE_PROP = TYPE.prop("ExpireDate", Date.class);
  PropRef MARKETRATES_PROP = TYPE.prop("MarketRates", Boolean.class);
  PropRef NAME_PROP = TYPE.prop("Name", String.class);
}
