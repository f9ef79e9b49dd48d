// Stand-in for the platform's GroupRegion entity.
package gw.pl.assignment.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.community.entity.Group;
import gw.pl.persistence.core.entity.KeyableBean;

public interface GroupRegion extends KeyableBean {
  EntityTypeRef<GroupRegion> TYPE = new EntityTypeRef<>(GroupRegion.class);
  PropRef GROUP_PROP = TYPE.prop("Group", Group.class);
  PropRef REGION_PROP = TYPE.prop("Region", Region.class);
}
