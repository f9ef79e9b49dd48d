// Stand-in for the platform's Organization entity.
package gw.pl.community.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Organization extends KeyableBean {
  EntityTypeRef<Organization> TYPE = new EntityTypeRef<>(Organization.class);

  boolean isCarrier();
}
