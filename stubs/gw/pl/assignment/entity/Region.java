// Stand-in for the platform's Region entity.
package gw.pl.assignment.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Region extends KeyableBean {
  EntityTypeRef<Region> TYPE = new EntityTypeRef<>(Region.class);
  PropRef NAME_PROP = TYPE.prop("Name", String.class);
  PropRef REGIONZONES_PROP = TYPE.array("RegionZones", RegionZone.class, "Region");

  void addToRegionZones(RegionZone regionZone);
}
