/*
 * Forms the generic base for contact test-data builders: the constructor seeds a work primary
 * phone and two email addresses from a four-character code. The fluent methods either record
 * property values, queue child array elements made by OfficialIDBuilder, ContactAddressBuilder,
 * ContactTagBuilder or ContactContactBuilder, or register populators that act on the built
 * contact. Subclasses pass their entity type and code number, and each method returns the builder
 * cast to its own type B so calls chain.
 */
package gw.api.databuilder;

import com.elnovio.pl.domain.contact.AddressBuilderBase;
import com.elnovio.pl.domain.contact.config.ContactRelationshipAccessor;
import com.elnovio.pl.system.dependency.PLDependencies;

import gw.api.databuilder.populator.AbstractBeanPopulator;
import gw.api.util.StringUtil;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.pl.autosync.typekey.AutoSync;
import gw.pl.community.typekey.LanguageType;
import gw.pl.community.typekey.LocaleType;
import gw.pl.contact.entity.Address;
import gw.pl.contact.entity.Contact;
import gw.pl.contact.entity.Person;
import gw.pl.contact.typekey.ContactBidiRel;
import gw.pl.contact.typekey.ContactRel;
import gw.pl.contact.typekey.ContactTagType;
import gw.pl.contact.typekey.OfficialIDType;
import gw.pl.contact.typekey.PrimaryPhoneType;
import gw.pl.currency.typekey.Currency;
import gw.pl.geodata.phone.typekey.PhoneCountryCode;

public abstract class ContactBuilder<T extends Contact, B extends ContactBuilder<T, B>> extends DataBuilder<T, B> {

  /**
   * Static, so every ContactBuilder shares one sequence of abuid-prefixed values.
   */
  private static final SequentialStringGenerator ADDRESS_BOOK_UID_GENERATOR = SequentialStringGenerator.withPrefix("abuid");

  protected ContactBuilder(IType type, int codeNumber) {
    super(type);
    String nonTruncatedCode = StringUtil.formatNumber(codeNumber, "0000");

    // Truncate code down to 4 digits
    String code = nonTruncatedCode.substring(nonTruncatedCode.length() - 4);
    withPrimaryPhoneType(PrimaryPhoneType.TC_WORK.get());
    withEmailAddress1(code + "@company.example");
    withEmailAddress2(code + "@webmail.example");
  }

  /**
   * Delegates to the AddressBuilderBase overload of withPrimaryAddress, so this sets the primary
   * address and adds no ContactAddress row; withContactAddress does that.
   */
  public B withAddress(AddressBuilderBase addrBuilder) {
    return withPrimaryAddress(addrBuilder);
  }

  public B withAddressBookUID(String uid) {
    set(Contact.ADDRESSBOOKUID_PROP.get(), uid);
    return (B)this;
  }

  /**
   * Wraps the address builder in a new ContactAddressBuilder and appends it to the
   * ContactAddresses array, one secondary address per call.
   */
  public B withContactAddress(AddressBuilderBase addrBuilder) {
    addArrayElement(Contact.CONTACTADDRESSES_PROP.get(), new ContactAddressBuilder().withAddress(addrBuilder));
    return (B)this;
  }

  /**
   * Removes what is registered for the OfficialIDs property, where both withOfficialID overloads
   * and the company constructor's default FEIN queue their elements.
   */
  public B clearOfficialIDs() {
    removePopulator(Contact.OFFICIALIDS_PROP.get());
    return (B) this;
  }

  public B withEmailAddress1(String emailAddress1) {
    set(Contact.EMAILADDRESS1_PROP.get(), emailAddress1);
    return (B)this;
  }

  public B withEmailAddress2(String emailAddress2) {
    set(Contact.EMAILADDRESS2_PROP.get(), emailAddress2);
    return (B)this;
  }

  public B withFaxPhoneCountry(PhoneCountryCode country) {
    set(Contact.FAXPHONECOUNTRY_PROP.get(), country);
    return (B)this;
  }

  public B withFaxExtension(String extension) {
    set(Contact.FAXPHONEEXTENSION_PROP.get(), extension);
    return (B)this;
  }

  public B withFax(String fax) {
    set(Contact.FAXPHONE_PROP.get(), fax);
    return (B)this;
  }

  public B withHomePhoneCountry(PhoneCountryCode countryCode) {
    set(Contact.HOMEPHONECOUNTRY_PROP.get(), countryCode);
    return (B)this;
  }

  public B withHomePhone(String homePhone) {
    set(Contact.HOMEPHONE_PROP.get(), homePhone);
    return (B)this;
  }

  public B withHomePhoneExtension(String extension) {
    set(Contact.HOMEPHONEEXTENSION_PROP.get(), extension);
    return (B)this;
  }

  /**
   * The other contact reaches the populator as vals[0], and linkTo is called with it on the built
   * contact.
   */
  public B linkedTo(Contact otherContact) {
    addPopulator(new AbstractBeanPopulator<Contact>(otherContact) {
      @Override
      protected void execute(Contact thisContact, Object[] vals) {
        thisContact.linkTo((Contact)vals[0]);
      }
    });
    return (B)this;
  }

  public B withPreferred(boolean preferred) {
    set(Contact.PREFERRED_PROP.get(), preferred);
    return (B)this;
  }

  public B withPreferredCurrency(Currency currency) {
    set(Contact.PREFERREDCURRENCY_PROP.get(), currency);
    return (B)this;
  }


  public B withPrimaryLanguage(LanguageType languageType) {
    set(Contact.PRIMARYLANGUAGE_PROP.get(), languageType);
    return (B)this;
  }

  public B withPrimaryLocale(LocaleType localeType) {
    set(Contact.PRIMARYLOCALE_PROP.get(), localeType);
    return (B)this;
  }

  /**
   * withPrimaryPhone below writes the same property.
   */
  public B withPrimaryPhoneType(PrimaryPhoneType primaryPhoneType) {
    set(Contact.PRIMARYPHONE_PROP.get(), primaryPhoneType);
    return (B)this;
  }
  public B withOfficialID(OfficialIDBuilder idBuilder) {
    addArrayElement(Contact.OFFICIALIDS_PROP.get(), idBuilder);
    return (B)this;
  }

  public B withOfficialID(OfficialIDType type, String value) {
    addArrayElement(Contact.OFFICIALIDS_PROP.get(), new OfficialIDBuilder().withType(type).withValue(value));
    return (B)this;
  }

  public B withPrimaryPhone(PrimaryPhoneType primaryPhone) {
    set(Contact.PRIMARYPHONE_PROP.get(), primaryPhone);
    return (B)this;
  }

  public B withPrimaryAddress(Address primaryAddress) {
    set(Contact.PRIMARYADDRESS_PROP.get(), primaryAddress);
    return (B)this;
  }

  public B withPrimaryAddress(AddressBuilderBase addressBuilder) {
    set(Person.PRIMARYADDRESS_PROP.get(), addressBuilder);
    return (B)this;

  }

  /**
   * The relationship config decides this contact's side: for a forward accessor a ContactContact
   * is appended to TargetRelatedContacts with the other contact as related contact, otherwise to
   * SourceRelatedContacts with it as source; both carry the ContactRel from the accessor, not the
   * bidirectional key.
   */
  public B withRelatedContact(ContactBidiRel relationship, ValueGenerator<? extends Contact> contactBuilder) {
    ContactRelationshipAccessor accessor = PLDependencies.getContactConfiguration().getContactRelationshipConfigFile().getAccessor(relationship);
    ContactRel rel = accessor.getContactRel();

    if (accessor.isForward()) {
      addArrayElement(Contact.TARGETRELATEDCONTACTS_PROP.get(), new ContactContactBuilder().withTargetContact(rel, contactBuilder));
    }
    else {
      addArrayElement(Contact.SOURCERELATEDCONTACTS_PROP.get(), new ContactContactBuilder().withSrcContact(rel, contactBuilder));
    }
    return (B)this;
  }
  
  public B withNotes(String notes) {
    set(Contact.NOTES_PROP.get(), notes);
    return (B) this;
  }

  /**
   * Appends one tag per call; withTags clears first.
   */
  public B withTag(ContactTagBuilder contactTagBuilder) {
    addArrayElement(Contact.TAGS_PROP.get(), contactTagBuilder);
    return self();
  }

  /**
   * Removing the Tags populator first makes the given types replace earlier tags; an empty array
   * leaves none queued, and a null array throws NullPointerException in the loop.
   */
  public B withTags(ContactTagType[] tagTypes) {
    IPropertyInfo tagsProperty = Contact.TAGS_PROP.get();
    removePopulator(tagsProperty);
    for (ContactTagType tagType : tagTypes) {
      withTag(new ContactTagBuilder().withType(tagType));
    }
    return self();
  }
  public B withTaxID(String taxID) {
    set(Contact.TAXID_PROP.get(), taxID);
    return (B)this;
  }

  /**
   * Stores the shared generator, not a string, so each contact built takes the next UID, unlike
   * withAddressBookUID.
   */
  public B withUniqueAddressBookUID() {
    set(Contact.ADDRESSBOOKUID_PROP.get(), ADDRESS_BOOK_UID_GENERATOR);
    return (B) this;
  }

  public B withWorkPhoneCountry(PhoneCountryCode country) {
    set(Contact.WORKPHONECOUNTRY_PROP.get(), country);
    return (B)this;
  }

  public B withWorkPhone(String workPhone) {
    set(Contact.WORKPHONE_PROP.get(), workPhone);
    return (B)this;
  }

  public B withWorkExtension(String extension) {
    set(Contact.WORKPHONEEXTENSION_PROP.get(), extension);
    return (B)this;
  }

  /**
   * Same effect as the constructor's default withPrimaryPhoneType(TC_WORK).
   */
  public B withWorkPhonePrimaryPhone() {
    return withPrimaryPhone(PrimaryPhoneType.TC_WORK.get());
  }
  
  public B withAutoSync(AutoSync value) {
    set(Contact.AUTOSYNC_PROP.get(), value);
    return (B)this;
  }

  /**
   * Sets the fingerprint through the contact's setter inside a populator, with the string passed
   * in as args[0].
   */
  public B withAddressBookFingerprint(final String fingerprint) {
    addPopulator(new AbstractBeanPopulator<Contact>(fingerprint) {
      @Override
      protected void execute(Contact contact, Object[] args) {
        contact.setAddressBookFingerprint((String)args[0]);
      }
    });
    return (B)this;
  }
}
