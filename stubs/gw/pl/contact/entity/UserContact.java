// Stand-in for the platform's UserContact entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;

public interface UserContact extends Person {
  EntityTypeRef<UserContact> TYPE = new EntityTypeRef<>(UserContact.class);
}
