// Stand-in for the platform's Parameter entity.
package gw.pl.parameter.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.parameter.typekey.ParameterType;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Parameter extends KeyableBean {
  EntityTypeRef<Parameter> TYPE = new EntityTypeRef<>(Parameter.class);
  PropRef LONGTEXTVALUE_PROP = TYPE.prop("LongTextValue", String.class);
  PropRef PARAMETERNAME_PROP = TYPE.prop("ParameterName", String.class);

  /**
   * Only setters are declared here, while the platform entity also has the matching getters.
   */
  void setParameterName(String parameterName);

  void setParameterType(ParameterType parameterType);

  void setLongTextValue(String longTextValue);
}
