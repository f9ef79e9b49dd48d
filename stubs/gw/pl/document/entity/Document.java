// Stand-in for the platform's Document entity.
package gw.pl.document.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.community.typekey.LanguageType;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Document extends KeyableBean {
  EntityTypeRef<Document> TYPE = new EntityTypeRef<>(Document.class);
  PropRef AUTHOR_PROP = TYPE.prop("Author", String.class);
  PropRef DMS_PROP = TYPE.prop("DMS", Boolean.class);
  PropRef DOCUID_PROP = TYPE.prop("DocUID", String.class);
  PropRef LANGUAGE_PROP = TYPE.prop("Language", LanguageType.class);
  PropRef NAME_PROP = TYPE.prop("Name", String.class);
}
