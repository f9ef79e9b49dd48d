package gw.api.databuilder;

import gw.api.util.StringUtil;
import gw.entity.IColumnPropertyInfo;
import gw.lang.reflect.IType;
import gw.pl.community.typekey.GenderType;
import gw.pl.contact.entity.Person;
import gw.pl.contact.typekey.MaritalStatus;
import gw.pl.contact.typekey.NamePrefix;
import gw.pl.contact.typekey.NameSuffix;
import gw.pl.contact.typekey.PrimaryPhoneType;
import gw.pl.contact.typekey.TaxFilingStatusType;
import gw.pl.contact.typekey.VendorType;
import gw.pl.geodata.phone.typekey.PhoneCountryCode;
import gw.pl.geodata.zone.typekey.Jurisdiction;

/**
 * Use the {@link gw.api.databuilder.PersonBuilderBase} class to create a {@link gw.pl.contact.entity.Person} object.
 */
public abstract class PersonBuilderBase<T extends Person, B extends PersonBuilderBase<T, B>> extends ContactBuilder<T, B> {
  protected PersonBuilderBase(IType type, int codeNumber) {
    this(type, codeNumber, true);
  }

  protected PersonBuilderBase(IType type, int codeNumber, boolean withDefaultOfficialID) {
    super(type, codeNumber);
    // Keeps only the last four characters, so the SSN and both names share one four-character
    // suffix; for example, a formatted "123456" becomes "3456".
    String nonTruncatedCode = StringUtil.formatNumber(codeNumber, "0000");
    String code = nonTruncatedCode.substring(nonTruncatedCode.length() - 4);
    if (withDefaultOfficialID) {
      // The SSN value is "999-99-" plus the suffix, for example "999-99-3456".
      withOfficialID(new OfficialIDBuilder().asSSN().withValue("999-99-"+code));
    }
    withVendorType(VendorType.getTypeKey("autoglass"));
    withFirstName("Gregory " + code);
    withLastName("House " + code);
    withCellPhoneCountry(PhoneCountryCode.TC_US.get());
    // withCellPhone also makes mobile the primary phone.
    withCellPhone("650-333-3333");

  }

  /**
   * @param country Country code for the cell phone.
   */
  public B withCellPhoneCountry(PhoneCountryCode country) {
    set(Person.CELLPHONECOUNTRY_PROP.get(), country);
    return (B)this;
  }

  /**
   * @param extension Extension for the cell phone.
   */
  public B withCellPhoneExtension(String extension) {
    set(Person.CELLPHONEEXTENSION_PROP.get(), extension);
    return (B)this;
  }

  /**
   * @param cellPhone The number that is the cellphone of the person.
   */
  public B withCellPhone(String cellPhone) {
    set(Person.CELLPHONE_PROP.get(), cellPhone);
    set(Person.PRIMARYPHONE_PROP.get(), PrimaryPhoneType.TC_MOBILE.get());
    return self();
  }

  /**
   * @param firstName The first name of the person.
   */
  public B withFirstName(String firstName) {
    set(Person.FIRSTNAME_PROP.get(), firstName);
    return self();
  }

  /**
   * @param firstNameKanji The kanji form of the first name
   */
  public B withFirstNameKanji(String firstNameKanji) {
    // The property is looked up by name at run time. If Person has no such property, the value is
    // quietly dropped.
    IColumnPropertyInfo firstNameKanjiField = (IColumnPropertyInfo) Person.TYPE.get().getTypeInfo().getProperty("FirstNameKanji");
    if(firstNameKanjiField != null) {
      set(firstNameKanjiField, firstNameKanji);
    }
    return (B)this;
  }

  /**
   * @param formerName The former name of the person.
   */
  public B withFormerName(String formerName) {
    set(Person.FORMERNAME_PROP.get(), formerName);
    return self();
  }

  /**
   * @param lastName The last name of the person.
   */
  public B withLastName(String lastName) {
    set(Person.LASTNAME_PROP.get(), lastName);
    return self();
  }

  /**
   * @param lastNameKanji The kanji form of the last name
   */
  public B withLastNameKanji(String lastNameKanji) {
    // Same lookup as withFirstNameKanji; it is a no-op when the property is absent.
    IColumnPropertyInfo lastNameKanjiField = (IColumnPropertyInfo) Person.TYPE.get().getTypeInfo().getProperty("LastNameKanji");
    if(lastNameKanjiField != null) {
      set(lastNameKanjiField, lastNameKanji);
    }
    return (B)this;
  }

  /**
   * @param middleName The middle name of the person.
   */
  public B withMiddleName(String middleName) {
    set(Person.MIDDLENAME_PROP.get(), middleName);
    return self();
  }

  /**
   * @param prefix The object that represents the prefix for the person.
   */
  public B withPrefix(NamePrefix prefix) {
    set(Person.PREFIX_PROP.get(), prefix);
    return self();
  }

  /**
   * @param suffix The suffix for the name of the person.
   */
  public B withSuffix(NameSuffix suffix) {
    set(Person.SUFFIX_PROP.get(), suffix);
    return (B)this;
  }

  /**
   * @param particle A special type of word that can be added to a name, like "van" in some Dutch surnames
   */
  public B withParticle(String particle) {
    // Particle is looked up by name too, so the call does nothing when Person lacks it.
    IColumnPropertyInfo particleField = (IColumnPropertyInfo) Person.TYPE.get().getTypeInfo().getProperty("Particle");
    if(particleField != null) {
      set(particleField, particle);
    }
    return (B)this;
  }

  /**
   * @param first The first name of the person.
   * @param last The last name of the person.
   */
  public B withName(String first, String last) {
    set(Person.FIRSTNAME_PROP.get(), first);
    set(Person.LASTNAME_PROP.get(), last);
    return (B)this;
  }

  /**
   * Sets first name, last name and suffix together, replacing any earlier values.
   */
  public B withFullName(String first, String last, NameSuffix suffix) {
    set(Person.FIRSTNAME_PROP.get(), first);
    set(Person.LASTNAME_PROP.get(), last);
    set(Person.SUFFIX_PROP.get(), suffix);
    return (B)this;
  }

  /**
   * The plain names are always set; the kanji forms only when Person has those properties.
   */
  public B withFullNameKanji(String firstName, String lastName, String firstNameKanji, String lastNameKanji) {
    set(Person.FIRSTNAME_PROP.get(), firstName);
    set(Person.LASTNAME_PROP.get(), lastName);
    IColumnPropertyInfo firstNameKanjiField = (IColumnPropertyInfo) Person.TYPE.get().getTypeInfo().getProperty("FirstNameKanji");
    if(firstNameKanjiField != null) {
      set(firstNameKanjiField, firstNameKanji);
    }
    IColumnPropertyInfo lastNameKanjiField = (IColumnPropertyInfo) Person.TYPE.get().getTypeInfo().getProperty("LastNameKanji");
    if(lastNameKanjiField != null) {
      set(lastNameKanjiField, lastNameKanji);
    }
    return (B)this;
  }

  /**
   * @param vendorType The type of vendor.
   */
  public B withVendorType(VendorType vendorType) {
    set(Person.VENDORTYPE_PROP.get(), vendorType);
    return self();
   }

  /**
   * @param gender Gender of the person
   */
  public B withGender(GenderType gender) {
    set(Person.GENDER_PROP.get(), gender);
    return self();
  }

  /**
   * @param occupation Occupation of the person.
   */
  public B withOccupation(String occupation) {
    set(Person.OCCUPATION_PROP.get(), occupation);
    return self();
  }

  /**
   * @param licenseNumber Driver's license number
   */
  public B withLicenseNumber(String licenseNumber) {
    set(Person.LICENSENUMBER_PROP.get(), licenseNumber);
    return self();
  }

  /**
   * @param licenseState The state/province of the driver's license
   */
  public B withLicenseState(Jurisdiction licenseState) {
    set(Person.LICENSESTATE_PROP.get(), licenseState);
    return self();
  }

  /**
   * @param maritalStatus Marital status of the person.
   */
  public B withMaritalStatus(MaritalStatus maritalStatus) {
    set(Person.MARITALSTATUS_PROP.get(), maritalStatus);
    return self();
  }

  /**
   * @param numDependents Total number of all types of dependant.
   */
  public B withNumDependents(Integer numDependents) {
    set(Person.NUMDEPENDENTS_PROP.get(), numDependents);
    return self();
  }

  /** @param numDependentsU18 Number of dependants under 18 years of age */
  public B withNumDependentsU18(Integer numDependentsU18) {
    set(Person.NUMDEPENDENTSU18_PROP.get(), numDependentsU18);
    return self();
  }

  /**
   * @param numDependentsU25 Number of dependants under 25 years of age
   */
  public B withNumDependentsU25(Integer numDependentsU25) {
    set(Person.NUMDEPENDENTSU25_PROP.get(), numDependentsU25);
    return self();
  }

  /**
   * @param taxFilingStatus Tax filing status of the person
   */
  public B withTaxFilingStatus(TaxFilingStatusType taxFilingStatus) {
    set(Person.TAXFILINGSTATUS_PROP.get(), taxFilingStatus);
    return self();
  }
}
