/*
 * Gives builders a parent bean, a bundle, and bean creation by entity type.
 */
package gw.api.databuilder;

import gw.entity.IEntityType;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;

public interface BuilderContext {

  Bean getParentBean();

  Bundle getBundle();

  Bean createBean(IEntityType entityType);

}
