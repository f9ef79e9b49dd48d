package gw.api.databuilder;

import gw.pl.contact.entity.OfficialID;
import gw.pl.contact.typekey.OfficialIDType;
import gw.pl.geodata.zone.typekey.Jurisdiction;

/**
 * Use the {@link gw.api.databuilder.OfficialIDBuilder} class to create a {@link gw.pl.contact.entity.OfficialID} object.
 */
public class OfficialIDBuilder extends DataBuilder<OfficialID, OfficialIDBuilder> {
  public OfficialIDBuilder() {
    super(OfficialID.TYPE.get());
  }

  /**
   * @param value The value associated with the identification.
   */
  public OfficialIDBuilder withValue(String value) {
    set(OfficialID.OFFICIALIDVALUE_PROP.get(), value);
    return this;
  }

  /**
   * Sets the type of official identification to SSN.
   */
  public OfficialIDBuilder asSSN() {
    set(OfficialID.OFFICIALIDTYPE_PROP.get(), OfficialIDType.TC_SSN.get());
    return this;
  }

  /**
   * Sets the type of official identification to FEIN.
   */
  public OfficialIDBuilder asFEIN() {
    set(OfficialID.OFFICIALIDTYPE_PROP.get(), OfficialIDType.TC_FEIN.get());
    return this;
  }

  /**
   * @param type The type of official identification.
   */
  public OfficialIDBuilder withType(OfficialIDType type) {
    set(OfficialID.OFFICIALIDTYPE_PROP.get(), type);
    return this;
  }

  /**
   * @param state The state where the Official ID was issued.
   */
  public OfficialIDBuilder withState(Jurisdiction state) {
    set(OfficialID.STATE_PROP.get(), state);
    return this;
  }

}
