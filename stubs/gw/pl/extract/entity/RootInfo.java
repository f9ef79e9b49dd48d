// Stand-in for the platform's RootInfo entity.
package gw.pl.extract.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface RootInfo extends KeyableBean {
  EntityTypeRef<RootInfo> TYPE = new EntityTypeRef<>(RootInfo.class);
}
