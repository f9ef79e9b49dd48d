// Stand-in for the platform's User entity.
package gw.pl.community.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.community.typekey.LanguageType;
import gw.pl.community.typekey.LocaleType;
import gw.pl.community.typekey.VacationStatusType;
import gw.pl.contact.entity.UserContact;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.security.entity.UserRole;

public interface User extends KeyableBean {
  EntityTypeRef<User> TYPE = new EntityTypeRef<>(User.class);
  PropRef ATTRIBUTES_PROP = TYPE.array("Attributes", AttributeUser.class, "User");
  PropRef CONTACT_PROP = TYPE.prop("Contact", UserContact.class);
  PropRef CREDENTIAL_PROP = TYPE.prop("Credential", Credential.class);
  PropRef DEFAULTCOUNTRY_PROP = TYPE.prop("DefaultCountry", Country.class);
  PropRef EXTERNALUSER_PROP = TYPE.prop("ExternalUser", Boolean.class);
  PropRef GROUPUSERS_PROP = TYPE.array("GroupUsers", GroupUser.class, "User");
  PropRef LANGUAGE_PROP = TYPE.prop("Language", LanguageType.class);
  PropRef LOCALE_PROP = TYPE.prop("Locale", LocaleType.class);
  PropRef ORGANIZATION_PROP = TYPE.prop("Organization", Organization.class);
  PropRef ROLES_PROP = TYPE.array("Roles", UserRole.class, "User");
  PropRef SESSIONTIMEOUTSECS_PROP = TYPE.prop("SessionTimeoutSecs", Integer.class);
  PropRef VACATIONSTATUS_PROP = TYPE.prop("VacationStatus", VacationStatusType.class);

  Credential getCredential();
}
