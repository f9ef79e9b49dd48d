// Stand-in for the platform's Address entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.api.database.spatial.SpatialPoint;
import gw.pl.contact.typekey.AddressType;
import gw.pl.contact.typekey.GeocodeStatus;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.State;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Date;

public interface Address extends KeyableBean {
  EntityTypeRef<Address> TYPE = new EntityTypeRef<>(Address.class);
  PropRef ADDRESSLINE1_PROP = TYPE.prop("AddressLine1", String.class);
  PropRef ADDRESSLINE2_PROP = TYPE.prop("AddressLine2", String.class);
  PropRef ADDRESSLINE3_PROP = TYPE.prop("AddressLine3", String.class);
  PropRef ADDRESSTYPE_PROP = TYPE.prop("AddressType", AddressType.class);
  PropRef BATCHGEOCODE_PROP = TYPE.prop("BatchGeocode", Boolean.class);
  PropRef CITY_PROP = TYPE.prop("City", String.class);
  PropRef COUNTRY_PROP = TYPE.prop("Country", Country.class);
  PropRef COUNTY_PROP = TYPE.prop("County", String.class);
  PropRef DESCRIPTION_PROP = TYPE.prop("Description", String.class);
  PropRef GEOCODESTATUS_PROP = TYPE.prop("GeocodeStatus", GeocodeStatus.class);
  PropRef POSTALCODE_PROP = TYPE.prop("PostalCode", String.class);
  PropRef SPATIALPOINT_PROP = TYPE.prop("SpatialPoint", SpatialPoint.class);
  PropRef STATE_PROP = TYPE.prop("State", State.class);
  PropRef VALIDUNTIL_PROP = TYPE.prop("ValidUntil", Date.class);

  /** No geocoding service answers here: the attempt fails and sets no point. */
  default void geocodeSynchronously() {
    setFieldValue("GeocodeStatus", GeocodeStatus.getTypeKey("failure"));
  }
}
