// Stand-in for the platform's Person entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.community.typekey.GenderType;
import gw.pl.contact.typekey.MaritalStatus;
import gw.pl.contact.typekey.NamePrefix;
import gw.pl.contact.typekey.NameSuffix;
import gw.pl.contact.typekey.TaxFilingStatusType;
import gw.pl.contact.typekey.VendorType;
import gw.pl.geodata.phone.typekey.PhoneCountryCode;
import gw.pl.geodata.zone.typekey.Jurisdiction;

public interface Person extends Contact {
  EntityTypeRef<Person> TYPE = new EntityTypeRef<>(Person.class);
  PropRef CELLPHONE_PROP = TYPE.prop("CellPhone", String.class);
  PropRef CELLPHONECOUNTRY_PROP = TYPE.prop("CellPhoneCountry", PhoneCountryCode.class);
  PropRef CELLPHONEEXTENSION_PROP = TYPE.prop("CellPhoneExtension", String.class);
  PropRef FIRSTNAME_PROP = TYPE.prop("FirstName", String.class);
  PropRef FORMERNAME_PROP = TYPE.prop("FormerName", String.class);
  PropRef GENDER_PROP = TYPE.prop("Gender", GenderType.class);
  PropRef LASTNAME_PROP = TYPE.prop("LastName", String.class);
  PropRef LICENSENUMBER_PROP = TYPE.prop("LicenseNumber", String.class);
  PropRef LICENSESTATE_PROP = TYPE.prop("LicenseState", Jurisdiction.class);
  PropRef MARITALSTATUS_PROP = TYPE.prop("MaritalStatus", MaritalStatus.class);
  PropRef MIDDLENAME_PROP = TYPE.prop("MiddleName", String.class);
  PropRef NUMDEPENDENTS_PROP = TYPE.prop("NumDependents", Integer.class);
  PropRef NUMDEPENDENTSU18_PROP = TYPE.prop("NumDependentsU18", Integer.class);
  PropRef NUMDEPENDENTSU25_PROP = TYPE.prop("NumDependentsU25", Integer.class);
  PropRef OCCUPATION_PROP = TYPE.prop("Occupation", String.class);
  PropRef PREFIX_PROP = TYPE.prop("Prefix", NamePrefix.class);
  PropRef SUFFIX_PROP = TYPE.prop("Suffix", NameSuffix.class);
  PropRef TAXFILINGSTATUS_PROP = TYPE.prop("TaxFilingStatus", TaxFilingStatusType.class);
  PropRef VENDORTYPE_PROP = TYPE.prop("VendorType", VendorType.class);
}
