// Stand-in for the platform's Group entity.
package gw.pl.community.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Group extends KeyableBean {
  EntityTypeRef<Group> TYPE = new EntityTypeRef<>(Group.class);

  Organization getOrganization();
}
