// Stand-in for the platform's OfficialID entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.contact.typekey.OfficialIDType;
import gw.pl.geodata.zone.typekey.Jurisdiction;
import gw.pl.persistence.core.entity.KeyableBean;

public interface OfficialID extends KeyableBean {
  EntityTypeRef<OfficialID> TYPE = new EntityTypeRef<>(OfficialID.class);
  PropRef OFFICIALIDTYPE_PROP = TYPE.prop("OfficialIDType", OfficialIDType.class);
  PropRef OFFICIALIDVALUE_PROP = TYPE.prop("OfficialIDValue", String.class);
  PropRef STATE_PROP = TYPE.prop("State", Jurisdiction.class);
}
