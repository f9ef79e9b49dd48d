// Stand-in for the platform's AttributeUser entity.
package gw.pl.community.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.geodata.zone.typekey.State;
import gw.pl.persistence.core.entity.KeyableBean;

public interface AttributeUser extends KeyableBean {
  EntityTypeRef<AttributeUser> TYPE = new EntityTypeRef<>(AttributeUser.class);
  PropRef ATTRIBUTE_PROP = TYPE.prop("Attribute", Attribute.class);
  PropRef STATE_PROP = TYPE.prop("State", State.class);
  PropRef VALUE_PROP = TYPE.prop("Value", Integer.class);
}
