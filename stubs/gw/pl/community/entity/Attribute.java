// Stand-in for the platform's Attribute entity.
package gw.pl.community.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.community.typekey.UserAttributeType;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Attribute extends KeyableBean {
  EntityTypeRef<Attribute> TYPE = new EntityTypeRef<>(Attribute.class);
  PropRef ACTIVE_PROP = TYPE.prop("Active", Boolean.class);
  PropRef DESCRIPTION_PROP = TYPE.prop("Description", String.class);
  PropRef NAME_PROP = TYPE.prop("Name", String.class);
  PropRef TYPE_PROP = TYPE.prop("Type", UserAttributeType.class);
}
