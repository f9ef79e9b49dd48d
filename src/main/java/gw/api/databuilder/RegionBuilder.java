package gw.api.databuilder;

import gw.api.databuilder.populator.BeanPopulator;
import gw.pl.assignment.entity.Region;
import gw.pl.assignment.entity.RegionZone;
import gw.pl.geodata.zone.entity.Zone;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

public class RegionBuilder extends DataBuilder<Region, RegionBuilder> {
  public RegionBuilder() {
    super(Region.TYPE.get());
  }

  /**
   * Sets the {@link gw.pl.geodata.zone.entity.Zone} objects of the {@link gw.pl.assignment.entity.Region}.
   * @param zones The {@link gw.pl.geodata.zone.entity.Zone} objects of the {@link gw.pl.assignment.entity.Region} object.
   */
  public RegionBuilder withZones(final Zone... zones) {
    // The populator is keyed by the region-zones property, so repeated calls to this overload
    // share one key.
    addPopulator(Region.REGIONZONES_PROP.get(), new BeanPopulator<Region>() {
      public void execute(Region bean) {
        for (Zone zone : zones) {
          // Each zone's type, code and country are copied into a new RegionZone in the region's
          // bundle; the Zone itself is not linked.
          RegionZone regionZone = (RegionZone) bean.getBundle().newBeanInstance(RegionZone.TYPE.get());
          regionZone.setRegion(bean);
          regionZone.setZoneType(zone.getZoneType());
          regionZone.setCode(zone.getCode());
          regionZone.setCountry(zone.getCountry());
          bean.addToRegionZones(regionZone);
        }
      }
    });
    return this;
  }

  /**
   * Sets the {@link gw.pl.geodata.zone.entity.Zone} objects of the {@link gw.pl.assignment.entity.Region}.
   *
   * @param country   The {@link gw.pl.geodata.zone.typekey.Country} of the {@link gw.pl.geodata.zone.entity.Zone}.
   * @param zoneType  The {@link gw.pl.geodata.zone.typekey.ZoneType} of the {@link gw.pl.geodata.zone.entity.Zone}.
   * @param zoneCodes The codes of all the {@link gw.pl.geodata.zone.entity.Zone} objects.
   */
  public RegionBuilder withZones(final Country country, final ZoneType zoneType, final String... zoneCodes) {
    // The key combines the zone type and the first code. An empty zoneCodes array throws
    // ArrayIndexOutOfBoundsException here.
    addPopulator(zoneType + zoneCodes[0], new BeanPopulator<Region>() {
      public void execute(Region bean) {
        // Every RegionZone created shares the given country and zone type; only the code varies.
        for (String code : zoneCodes) {
          RegionZone regionZone = (RegionZone) bean.getBundle().newBeanInstance(RegionZone.TYPE.get());
          regionZone.setRegion(bean);
          regionZone.setZoneType(zoneType);
          regionZone.setCode(code);
          regionZone.setCountry(country);
          bean.addToRegionZones(regionZone);
        }
      }
    });
    return this;
  }

  /**
   * Assigns a name to the {@link gw.pl.assignment.entity.Region}.
   * @param name The descriptive name for the {@link gw.pl.assignment.entity.Region}.
   */
  public RegionBuilder withName(String name) {
    set(Region.NAME_PROP.get(), name);
    return this;
  }
}
