/*
 * Builds ContactAddress join rows, taking the address as an AddressBuilderBase value rather than
 * an existing Address.
 */
package gw.api.databuilder;

import com.elnovio.pl.domain.contact.AddressBuilderBase;

import gw.pl.contact.entity.ContactAddress;

public class ContactAddressBuilder extends DataBuilder<ContactAddress, ContactAddressBuilder> {

  public ContactAddressBuilder() {
    super(ContactAddress.TYPE.get());
  }

  public ContactAddressBuilder withAddress(AddressBuilderBase addrBuilder) {
    set(ContactAddress.ADDRESS_PROP.get(), addrBuilder);
    return this;
  }
}
