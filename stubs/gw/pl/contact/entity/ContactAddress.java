// Stand-in for the platform's ContactAddress entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface ContactAddress extends KeyableBean {
  EntityTypeRef<ContactAddress> TYPE = new EntityTypeRef<>(ContactAddress.class);
  PropRef ADDRESS_PROP = TYPE.prop("Address", Address.class);
}
