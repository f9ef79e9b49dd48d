package gw.api.databuilder;

import gw.pl.assignment.entity.RegionZone;

/**
 * Use the {@link gw.api.databuilder.RegionZoneBuilder} class to create a {@link gw.pl.assignment.entity.RegionZone} object.
 */
public class RegionZoneBuilder extends DataBuilder<RegionZone, RegionZoneBuilder> {
  /**
   * Sets no properties; only the entity type is passed to DataBuilder.
   */
  public RegionZoneBuilder() {
    super(RegionZone.TYPE.get());
  }
}
