// Stand-in for the platform's Note entity.
package gw.pl.note.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.community.entity.User;
import gw.pl.note.typekey.NoteTopicType;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Date;

/**
 * No accessors are declared here, unlike the platform entity, so values go through getFieldValue
 * and setFieldValue.
 */
public interface Note extends KeyableBean {
  EntityTypeRef<Note> TYPE = new EntityTypeRef<>(Note.class);
  PropRef AUTHOR_PROP = TYPE.prop("Author", User.class);
  PropRef AUTHORINGDATE_PROP = TYPE.prop("AuthoringDate", Date.class);
  PropRef BODY_PROP = TYPE.prop("Body", String.class);
  PropRef CONFIDENTIAL_PROP = TYPE.prop("Confidential", Boolean.class);
  PropRef SUBJECT_PROP = TYPE.prop("Subject", String.class);
  PropRef TOPIC_PROP = TYPE.prop("Topic", NoteTopicType.class);
}
