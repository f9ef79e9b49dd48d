/*
 * Builds ContactContact relationship rows: each method sets Relationship, and the two contact
 * methods also attach a contact on the source or related side, given as a ValueGenerator so a
 * builder can supply it; ContactBuilder.withRelatedContact picks between them.
 */
package gw.api.databuilder;

import gw.pl.contact.entity.Contact;
import gw.pl.contact.entity.ContactContact;
import gw.pl.contact.typekey.ContactRel;

public class ContactContactBuilder extends DataBuilder<ContactContact, ContactContactBuilder> {

  public ContactContactBuilder() { super(ContactContact.TYPE.get()); }

  public ContactContactBuilder asRelationship(ContactRel relationship) {
    set(ContactContact.RELATIONSHIP_PROP.get(), relationship);
    return this;
  }

  public ContactContactBuilder withSrcContact(ContactRel relationship, ValueGenerator<? extends Contact> contactBuilder) {
    set(ContactContact.RELATIONSHIP_PROP.get(), relationship);
    set(ContactContact.SOURCECONTACT_PROP.get(), contactBuilder);
    return this;
  }

  public ContactContactBuilder withTargetContact(ContactRel relationship, ValueGenerator<? extends Contact> contactBuilder) {
    set(ContactContact.RELATIONSHIP_PROP.get(), relationship);
    set(ContactContact.RELATEDCONTACT_PROP.get(), contactBuilder);
    return this;
  }
  
}
