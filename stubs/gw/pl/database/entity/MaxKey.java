// Stand-in for the platform's MaxKey entity.
package gw.pl.database.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface MaxKey extends KeyableBean {
  EntityTypeRef<MaxKey> TYPE = new EntityTypeRef<>(MaxKey.class);

  String getEntityTableName();

  Long getMaxKey();
}
