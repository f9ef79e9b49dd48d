// Stand-in for the platform's LoadError entity.
package gw.pl.staging.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.persistence.core.entity.KeyableBean;

public interface LoadError extends KeyableBean {
  EntityTypeRef<LoadError> TYPE = new EntityTypeRef<>(LoadError.class);

  Integer getErrorID();

  String getTableName();

  String getErrorMessage();

  String getQuery();
}
