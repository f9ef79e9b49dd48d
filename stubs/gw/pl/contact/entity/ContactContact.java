// Stand-in for the platform's ContactContact entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.contact.typekey.ContactRel;
import gw.pl.persistence.core.entity.KeyableBean;

public interface ContactContact extends KeyableBean {
  EntityTypeRef<ContactContact> TYPE = new EntityTypeRef<>(ContactContact.class);
  PropRef RELATEDCONTACT_PROP = TYPE.prop("RelatedContact", Contact.class);
  PropRef RELATIONSHIP_PROP = TYPE.prop("Relationship", ContactRel.class);
  PropRef SOURCECONTACT_PROP = TYPE.prop("SourceContact", Contact.class);
}
