// Stand-in for the platform's root entity with an ID and a public ID.
package gw.pl.persistence.core.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.pl.persistence.core.Bean;

public interface KeyableBean extends Bean {
  EntityTypeRef<KeyableBean> TYPE = new EntityTypeRef<>(KeyableBean.class, true);
  PropRef PUBLICID_PROP = TYPE.prop("PublicID", String.class);
  DynProp PUBLICID_DYNPROP = type -> (IEntityPropertyInfo) type.getTypeInfo().getProperty("PublicID");

  String getPublicID();

  void setPublicID(String publicID);

  /** A property as seen on a given entity type. */
  interface DynProp {
    IEntityPropertyInfo get(IEntityType type);
  }
}
