/*
 * Fluent builder for Address entities: each setter records one property on the DataBuilder and
 * returns the builder cast to B, so calls can be chained in any order. Kanji and CEDEX setters
 * look their property up by name at runtime and skip the value when the Address type has no such
 * property, so one builder serves configurations with or without those columns. Convenience
 * methods turn typekey codes or state abbreviations into typekeys and then reuse the plain
 * setters. Geocoding is opt-in through a populator that runs on the built bean, and it is added
 * only when the geocode plugin is enabled at the time of the call.
 */
package com.elnovio.pl.domain.contact;

import com.elnovio.pl.system.dependency.PLDependencies;

import gw.api.database.spatial.SpatialPoint;
import gw.api.databuilder.DataBuilder;
import gw.api.databuilder.populator.BeanPopulator;
import gw.api.util.StateAbbreviationUtil;
import gw.entity.IColumnPropertyInfo;
import gw.entity.IEntityType;
import gw.pl.contact.entity.Address;
import gw.pl.contact.typekey.AddressType;
import gw.pl.contact.typekey.GeocodeStatus;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.State;
import gw.pl.geodata.zone.typekey.StateAbbreviation;
import gw.plugin.geocode.GeocodePlugin;

import java.util.Date;

/**
 * B is the concrete subclass's own type, and that self-bound generic is what lets the unchecked
 * (B) this casts return the caller's builder type.
 */
public abstract class AddressBuilderBase<T extends Address, B extends AddressBuilderBase<T,B>> extends DataBuilder<T, B> {

  public AddressBuilderBase() {
    // The default constructor targets the base Address type, and subclasses for address subtypes
    // pass their own entity type through the protected constructor.
    this(Address.TYPE.get());
  }

  protected AddressBuilderBase(IEntityType type) {
    super(type);
  }
  
  // ---- Simple property setters

  @SuppressWarnings ("unchecked")
  public B withAddressLine1(String addressLine1){
    set(Address.ADDRESSLINE1_PROP.get(), addressLine1);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withAddressLine1Kanji(String addressLine1Kanji){
    // Looked up by name because the column may not exist. When getProperty finds nothing the value
    // is ignored and the chain simply continues.
    IColumnPropertyInfo addressLine1KanjiField = (IColumnPropertyInfo) Address.TYPE.get().getTypeInfo().getProperty("AddressLine1Kanji");
    if (addressLine1KanjiField != null) {
      set(addressLine1KanjiField, addressLine1Kanji);
    }
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withAddressLine2(String addressLine2){
    set(Address.ADDRESSLINE2_PROP.get(), addressLine2);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withAddressLine2Kanji(String addressLine2Kanji){
    // Same optional-column pattern as withAddressLine1Kanji, with the same silent skip when the
    // property is absent.
    IColumnPropertyInfo addressLine2KanjiField = (IColumnPropertyInfo) Address.TYPE.get().getTypeInfo().getProperty("AddressLine2Kanji");
    if (addressLine2KanjiField != null) {
      set(addressLine2KanjiField, addressLine2Kanji);
    }
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withAddressLine3(String addressLine3){
    set(Address.ADDRESSLINE3_PROP.get(), addressLine3);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withState(State state){
    set(Address.STATE_PROP.get(), state);
    return (B) this;
  }

  public B withStateAbbreviation(StateAbbreviation stateAbbreviation) {
    // Converts the abbreviation to a State typekey first, so the stored value matches what
    // withState would store directly.
    return withState(StateAbbreviationUtil.getState(stateAbbreviation));
  }

  public B withCalifornia() {
    return withState(State.getTypeKey("CA"));
  }

  @SuppressWarnings ("unchecked")
  public B withCity(String city){
    set(Address.CITY_PROP.get(), city);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withCityKanji(String cityKanji){
    // Optional column again: absent CityKanji means the call has no effect.
    IColumnPropertyInfo cityKanjiField = (IColumnPropertyInfo) Address.TYPE.get().getTypeInfo().getProperty("CityKanji");
    if (cityKanjiField != null) {
      set(cityKanjiField, cityKanji);
    }
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withPostalCode(String postalCode){
    set(Address.POSTALCODE_PROP.get(), postalCode);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withCEDEX(Boolean CEDEX){
    // CEDEX is optional like the Kanji columns, and a null Boolean is stored as given when the
    // property exists.
    IColumnPropertyInfo CEDEXField = (IColumnPropertyInfo) Address.TYPE.get().getTypeInfo().getProperty("CEDEX");
    if (CEDEXField != null) {
      set(CEDEXField, CEDEX);
    }
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withCEDEXBureau(String CEDEXBureau){
    // Optional column as well, skipped silently when the type lacks CEDEXBureau.
    IColumnPropertyInfo CEDEXBureauField = (IColumnPropertyInfo) Address.TYPE.get().getTypeInfo().getProperty("CEDEXBureau");
    if (CEDEXBureauField != null) {
      set(CEDEXBureauField, CEDEXBureau);
    }
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withCounty(String county){
    set(Address.COUNTY_PROP.get(), county);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withCountry(Country country){
    set(Address.COUNTRY_PROP.get(), country);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B asType(AddressType addressType){
    set(Address.ADDRESSTYPE_PROP.get(), addressType);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withDescription(String description){
    set(Address.DESCRIPTION_PROP.get(), description);
    return (B) this;
  }

  public B asHomeAddress(){
    // The typekey is resolved by its code each time this is called, and asOtherAddress and
    // asBusinessAddress work the same way.
    return asType(AddressType.getTypeKey("home"));
  }
  
  @SuppressWarnings ("unchecked")
  public B withGeocoingIfEnabled() {
    //If the GeocodePlugin is enabled, add a populator that geocodes the address synchronously during entity creation.
    if(PLDependencies.getPluginConfig().isPluginEnabled(GeocodePlugin.class)) {
      // The plugin check happens now, so whether geocoding runs depends on configuration when this
      // method is called, not when the address is built. The populator is keyed on the same
      // geocode status property that withGeocodeStatus sets.
      addPopulator(Address.GEOCODESTATUS_PROP.get(), new BeanPopulator<T>() {
        public void execute(T bean) {
          // Geocodes the finished bean in the same call, not through batch processing.
          bean.geocodeSynchronously();
        }
      });
    }
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withGeocodeStatus(GeocodeStatus geocodeStatus){
    set(Address.GEOCODESTATUS_PROP.get(), geocodeStatus);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withBatchGeocode(boolean batchGeocode){
    set(Address.BATCHGEOCODE_PROP.get(), batchGeocode);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withSpatialPoint(SpatialPoint spatialPoint){
    set(Address.SPATIALPOINT_PROP.get(), spatialPoint);
    return (B) this;
  }

  @SuppressWarnings ("unchecked")
  public B withValidUntil(Date validUntil){
    set(Address.VALIDUNTIL_PROP.get(), validUntil);
    return (B) this;
  }

  // --------------------- Non-simple property setters

  public B asOtherAddress(){
    return asType(AddressType.getTypeKey("other"));
  }

  public B asBusinessAddress() {
    return asType(AddressType.getTypeKey("business"));
  }
  
}
