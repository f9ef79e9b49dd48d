// Stand-in for the platform's Company entity.
package gw.pl.contact.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;

public interface Company extends Contact {
  EntityTypeRef<Company> TYPE = new EntityTypeRef<>(Company.class);
  PropRef NAME_PROP = TYPE.prop("Name", String.class);
}
