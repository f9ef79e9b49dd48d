// Stand-in for the platform's ContactTag entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.contact.typekey.ContactTagType;
import gw.pl.persistence.core.entity.KeyableBean;

public interface ContactTag extends KeyableBean {
  EntityTypeRef<ContactTag> TYPE = new EntityTypeRef<>(ContactTag.class);
  PropRef ADDRESSBOOKUID_PROP = TYPE.prop("AddressBookUID", String.class);
  PropRef TYPE_PROP = TYPE.prop("Type", ContactTagType.class);
}
