// Stand-in for the platform's ActivityPattern entity.
package gw.pl.activity.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.activity.typekey.ActivityType;
import gw.pl.activity.typekey.Priority;
import gw.pl.persistence.core.entity.KeyableBean;

public interface ActivityPattern extends KeyableBean {
  EntityTypeRef<ActivityPattern> TYPE = new EntityTypeRef<>(ActivityPattern.class);
  PropRef CODE_PROP = TYPE.prop("Code", String.class);
  PropRef MANDATORY_PROP = TYPE.prop("Mandatory", Boolean.class);
  PropRef PRIORITY_PROP = TYPE.prop("Priority", Priority.class);
  PropRef SUBJECT_PROP = TYPE.prop("Subject", String.class);
  PropRef TYPE_PROP = TYPE.prop("Type", ActivityType.class);
}
