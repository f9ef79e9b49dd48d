/*
 * Builds ContactTag entities with a tag type and an address-book UID.
 */
package gw.api.databuilder;

import gw.pl.contact.entity.ContactTag;
import gw.pl.contact.typekey.ContactTagType;

public class ContactTagBuilder extends DataBuilder<ContactTag, ContactTagBuilder> {

    public ContactTagBuilder() {
        super(ContactTag.TYPE.get());
    }

    public ContactTagBuilder withType(ContactTagType tagType) {
        set(ContactTag.TYPE_PROP.get(), tagType);
        return self();
    }

    public ContactTagBuilder withAddressBookUID(String addressBookUID) {
        set(ContactTag.ADDRESSBOOKUID_PROP.get(), addressBookUID);
        return self();
    }

    /**
     * nextID is called once here, so every tag built from this builder shares that UID, unlike
     * ContactBuilder's generator-backed UID.
     */
    public ContactTagBuilder withUniqueAddressBookUID() {
        return withAddressBookUID(UniqueKeyGenerator.get().nextID());
    }
}
