// Stand-in for the platform's Contact entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.autosync.typekey.AutoSync;
import gw.pl.community.typekey.LanguageType;
import gw.pl.community.typekey.LocaleType;
import gw.pl.contact.typekey.PrimaryPhoneType;
import gw.pl.currency.typekey.Currency;
import gw.pl.geodata.phone.typekey.PhoneCountryCode;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Contact extends KeyableBean {
  EntityTypeRef<Contact> TYPE = new EntityTypeRef<>(Contact.class);
  PropRef ADDRESSBOOKUID_PROP = TYPE.prop("AddressBookUID", String.class);
  PropRef AUTOSYNC_PROP = TYPE.prop("AutoSync", AutoSync.class);
  PropRef CONTACTADDRESSES_PROP = TYPE.array("ContactAddresses", ContactAddress.class, "Contact");
  PropRef EMAILADDRESS1_PROP = TYPE.prop("EmailAddress1", String.class);
  PropRef EMAILADDRESS2_PROP = TYPE.prop("EmailAddress2", String.class);
  PropRef FAXPHONE_PROP = TYPE.prop("FaxPhone", String.class);
  PropRef FAXPHONECOUNTRY_PROP = TYPE.prop("FaxPhoneCountry", PhoneCountryCode.class);
  PropRef FAXPHONEEXTENSION_PROP = TYPE.prop("FaxPhoneExtension", String.class);
  PropRef HOMEPHONE_PROP = TYPE.prop("HomePhone", String.class);
  PropRef HOMEPHONECOUNTRY_PROP = TYPE.prop("HomePhoneCountry", PhoneCountryCode.class);
  PropRef HOMEPHONEEXTENSION_PROP = TYPE.prop("HomePhoneExtension", String.class);
  PropRef NOTES_PROP = TYPE.prop("Notes", String.class);
  PropRef OFFICIALIDS_PROP = TYPE.array("OfficialIDs", OfficialID.class, "Contact");
  PropRef PREFERRED_PROP = TYPE.prop("Preferred", Boolean.class);
  PropRef PREFERREDCURRENCY_PROP = TYPE.prop("PreferredCurrency", Currency.class);
  PropRef PRIMARYADDRESS_PROP = TYPE.prop("PrimaryAddress", Address.class);
  PropRef PRIMARYLANGUAGE_PROP = TYPE.prop("PrimaryLanguage", LanguageType.class);
  PropRef PRIMARYLOCALE_PROP = TYPE.prop("PrimaryLocale", LocaleType.class);
  PropRef PRIMARYPHONE_PROP = TYPE.prop("PrimaryPhone", PrimaryPhoneType.class);
  PropRef SOURCERELATEDCONTACTS_PROP = TYPE.array("SourceRelatedContacts", ContactContact.class, "RelatedContact");
  PropRef TAGS_PROP = TYPE.array("Tags", ContactTag.class, "Contact");
  PropRef TARGETRELATEDCONTACTS_PROP = TYPE.array("TargetRelatedContacts", ContactContact.class, "SourceContact");
  PropRef TAXID_PROP = TYPE.prop("TaxID", String.class);
  PropRef WORKPHONE_PROP = TYPE.prop("WorkPhone", String.class);
  PropRef WORKPHONECOUNTRY_PROP = TYPE.prop("WorkPhoneCountry", PhoneCountryCode.class);
  PropRef WORKPHONEEXTENSION_PROP = TYPE.prop("WorkPhoneExtension", String.class);

  String getAddressBookUID();

  void setAddressBookUID(String addressBookUID);

  void setAddressBookFingerprint(String fingerprint);

  /** Links this contact to the same address book entry as the other one. */
  default void linkTo(Contact other) {
    setAddressBookUID(other.getAddressBookUID());
  }
}
