/*
 * Checks the default values that data builders give new entities and how with methods override
 * them. Small concrete subclasses bind each generic builder base to its entity type. Values are
 * read back through IPropertyInfo accessors by v and array rather than through typed getters.
 * setUp resets DataBuilder's default bundle before every test. Several defaults come from an int
 * code cut or padded to four digits: 7 gives 0007 and 12345 gives 2345.
 */
package gw.api.databuilder;

import com.elnovio.pl.domain.community.UserBuilderBase;
import com.elnovio.pl.domain.contact.AddressBuilderBase;
import com.elnovio.pl.domain.document.DocumentBuilderBase;
import com.elnovio.pl.domain.note.NoteBuilderBase;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.PluginConfig;
import com.elnovio.pl.system.integration.plugins.PluginDefMock;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;

import gw.lang.reflect.IPropertyInfo;
import gw.pl.activity.entity.ActivityPattern;
import gw.pl.assignment.entity.Region;
import gw.pl.calendar.entity.BusinessWeek;
import gw.pl.calendar.entity.Holiday;
import gw.pl.calendar.typekey.HolidayTagCode;
import gw.pl.calendar.typekey.Weekdays;
import gw.pl.community.entity.Attribute;
import gw.pl.community.entity.Group;
import gw.pl.community.entity.User;
import gw.pl.contact.entity.Address;
import gw.pl.contact.entity.Company;
import gw.pl.contact.entity.Contact;
import gw.pl.contact.entity.ContactContact;
import gw.pl.contact.entity.Person;
import gw.pl.contact.entity.UserContact;
import gw.pl.contact.typekey.ContactBidiRel;
import gw.pl.contact.typekey.ContactTagType;
import gw.pl.contact.typekey.GeocodeStatus;
import gw.pl.currency.entity.ExchangeRateSet;
import gw.pl.document.entity.Document;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;
import gw.pl.messaging.entity.Message;
import gw.pl.note.entity.Note;
import gw.pl.persistence.core.Bean;
import gw.pl.security.entity.Role;
import gw.pl.security.entity.RolePrivilege;
import gw.pl.security.entity.UserRole;
import gw.pl.security.typekey.SystemPermissionType;

import junit.framework.TestCase;

import java.util.Calendar;

/**
 * Builders build entities with the defaults their constructors set.
 */
public class DataBuilderDefaultsTest extends TestCase {

  /**
   * The code seeds the defaults: 7 yields first name Gregory 0007 and SSN 999-99-0007.
   */
  static class PersonBuilder extends PersonBuilderBase<Person, PersonBuilder> {
    PersonBuilder(int code) {
      super(Person.TYPE.get(), code);
    }
  }

  /**
   * The last four digits of the code go into the name and the tax ID.
   */
  static class CompanyBuilder extends CompanyBuilderBase<Company, CompanyBuilder> {
    CompanyBuilder(int code) {
      super(Company.TYPE.get(), code);
    }
  }

  /**
   * Relies on the base's no-argument constructor, as AddressBuilder and MessageBuilder also do.
   */
  static class UserBuilder extends UserBuilderBase<User, UserBuilder> {
  }

  static class AddressBuilder extends AddressBuilderBase<Address, AddressBuilder> {
  }

  static class NoteBuilder extends NoteBuilderBase<Note, NoteBuilder> {
    NoteBuilder() {
      super(Note.TYPE.get());
    }
  }

  static class DocumentBuilder extends DocumentBuilderBase<Document, DocumentBuilder> {
    DocumentBuilder() {
      super(Document.TYPE.get());
    }
  }

  /**
   * The subject is the only input; code and priority come from the base, as
   * testOtherBuildersBuildWithDefaults checks.
   */
  static class ActivityPatternBuilder extends ActivityPatternBuilderBase<ActivityPattern, ActivityPatternBuilder> {
    ActivityPatternBuilder(String subject) {
      super(subject);
    }
  }

  static class MessageBuilder extends MessageBuilderBase<Message, MessageBuilder> {
  }

  @Override
  protected void setUp() {
    DataBuilder.resetDefaultBundle();
  }

  static Object v(Object bean, IPropertyInfo property) {
    // Reads through the property's accessor, so any property of any bean can be checked by its
    // descriptor alone.
    return property.getAccessor().getValue(bean);
  }

  static Object[] array(Object bean, IPropertyInfo property) {
    // Only for array-valued properties; any other value fails the cast.
    return (Object[]) v(bean, property);
  }

  public void testPersonHasConstructorDefaults() {
    PersonBuilder builder = new PersonBuilder(7);
    Person person = builder.create();
    // The code 7 is padded to four digits in names, email addresses and the SSN.
    assertEquals("Gregory 0007", v(person, Person.FIRSTNAME_PROP.get()));
    assertEquals("House 0007", v(person, Person.LASTNAME_PROP.get()));
    assertEquals("650-333-3333", v(person, Person.CELLPHONE_PROP.get()));
    // Typekeys are compared by their string form.
    assertEquals("mobile", String.valueOf(v(person, Person.PRIMARYPHONE_PROP.get())));
    assertEquals("autoglass", String.valueOf(v(person, Person.VENDORTYPE_PROP.get())));
    assertEquals("0007@company.example", v(person, Contact.EMAILADDRESS1_PROP.get()));
    assertEquals("0007@webmail.example", v(person, Contact.EMAILADDRESS2_PROP.get()));
    Object[] ids = array(person, Contact.OFFICIALIDS_PROP.get());
    assertEquals(1, ids.length);
    assertEquals("SSN", String.valueOf(((Bean) ids[0]).getFieldValue("OfficialIDType")));
    assertEquals("999-99-0007", ((Bean) ids[0]).getFieldValue("OfficialIDValue"));

    // Reusing the builder yields a new Person with only the first name changed; the earlier person
    // keeps its values.
    Person ann = builder.withFirstName("Ann").create();
    assertNotSame(person, ann);
    assertEquals("Ann", v(ann, Person.FIRSTNAME_PROP.get()));
    assertEquals("House 0007", v(ann, Person.LASTNAME_PROP.get()));
    assertEquals("Gregory 0007", v(person, Person.FIRSTNAME_PROP.get()));
  }

  public void testCompanyKeepsLastFourDigitsOfCode() {
    Company company = new CompanyBuilder(12345).create();
    // From code 12345 only 2345 is used: the name becomes Kelso Inc. 2345 and the ID is 99-999
    // followed by 2345.
    assertEquals("Kelso Inc. 2345", v(company, Company.NAME_PROP.get()));
    assertEquals("99-9992345", ((Bean) array(company, Contact.OFFICIALIDS_PROP.get())[0]).getFieldValue("OfficialIDValue"));
    // Companies default to a work phone, whereas persons default to mobile.
    assertEquals("work", String.valueOf(v(company, Contact.PRIMARYPHONE_PROP.get())));
  }

  public void testUserHasContactCredentialGroupsAndRoles() {
    User first = new UserBuilder().create();
    User second = new UserBuilder().create();
    assertTrue(v(first, User.CONTACT_PROP.get()) instanceof UserContact);
    String name1 = (String) first.getCredential().getFieldValue("UserName");
    String name2 = (String) second.getCredential().getFieldValue("UserName");
    assertTrue(name1, name1.matches("user\\d+"));
    // Two users built with defaults get different user names.
    assertFalse(name1.equals(name2));
    // The credential is created in the user's own bundle.
    assertSame(first.getBundle(), first.getCredential().getBundle());

    Bean group = (Bean) first.getBundle().newBeanInstance(Group.TYPE.get());
    // Built into the first user's bundle, where the group bean was made.
    User user = new UserBuilder()
        .withGroup((Group) group)
        .withRole(new RoleBuilder().withPermission(SystemPermissionType.TYPE.getTypeKey("useradmin")))
        .withPermission(SystemPermissionType.TYPE.getTypeKey("roleadmin"))
        .create(first.getBundle());
    Object[] groupUsers = array(user, User.GROUPUSERS_PROP.get());
    assertEquals(1, groupUsers.length);
    assertSame(group, ((Bean) groupUsers[0]).getFieldValue("Group"));
    assertEquals(Boolean.TRUE, ((Bean) groupUsers[0]).getFieldValue("Member"));
    Object[] roles = array(user, User.ROLES_PROP.get());
    // One role comes from withRole and one from withPermission; the withRole one comes first and
    // holds useradmin.
    assertEquals(2, roles.length);
    Role role = (Role) v(roles[0], UserRole.ROLE_PROP.get());
    Object[] privileges = array(role, Role.PRIVILEGES_PROP.get());
    assertEquals("useradmin", String.valueOf(v(privileges[0], RolePrivilege.PERMISSION_PROP.get())));
  }

  public void testRoleCopiedFromStoredRoleWithoutExcludedPermissions() {
    SystemPermissionType useradmin = SystemPermissionType.TYPE.getTypeKey("useradmin");
    SystemPermissionType groupadmin = SystemPermissionType.TYPE.getTypeKey("groupadmin");
    Role stored = new RoleBuilder().withPermission(useradmin).withPermission(groupadmin)
        .withPublicId("role:copy" + System.nanoTime()).createAndCommitInNewBundle();
    User user = new UserBuilder()
        .withRoleByPublicIdExcludingPermissions(stored.getPublicID(), new SystemPermissionType[] {groupadmin})
        .create();
    Role copy = (Role) v(array(user, User.ROLES_PROP.get())[0], UserRole.ROLE_PROP.get());
    assertNotSame(stored, copy);
    Object[] privileges = array(copy, Role.PRIVILEGES_PROP.get());
    assertEquals(1, privileges.length);
    assertEquals(useradmin, v(privileges[0], RolePrivilege.PERMISSION_PROP.get()));
    try {
      // An unknown public ID throws IllegalArgumentException instead of returning null.
      RoleBuilder.findRoleWithPublicId("role:none");
      fail();
    } catch (IllegalArgumentException e) {
      // expected
    }
  }

  public void testOtherBuildersBuildWithDefaults() {
    Person other = new PersonBuilder(2).create();
    Person person = new PersonBuilder(1)
        .withContactAddress(new AddressBuilder().withCity("Springfield"))
        .withRelatedContact(ContactBidiRel.TYPE.getTypeKey("employee"), DataBuilder.wrapBean(other))
        .withTags(new ContactTagType[] {ContactTagType.TYPE.getTypeKey("client")})
        .create();
    Bean contactAddress = (Bean) array(person, Contact.CONTACTADDRESSES_PROP.get())[0];
    assertEquals("Springfield", ((Bean) contactAddress.getFieldValue("Address")).getFieldValue("City"));
    // "employee" is the reverse name of "employer": the other contact is the source.
    ContactContact relation = (ContactContact) array(person, Contact.SOURCERELATEDCONTACTS_PROP.get())[0];
    assertSame(other, v(relation, ContactContact.SOURCECONTACT_PROP.get()));
    assertSame(person, v(relation, ContactContact.RELATEDCONTACT_PROP.get()));
    assertEquals("employer", String.valueOf(v(relation, ContactContact.RELATIONSHIP_PROP.get())));
    assertEquals("client", String.valueOf(((Bean) array(person, Contact.TAGS_PROP.get())[0]).getFieldValue("Type")));

    // Only Monday is a business day; its hours default to 8 to 17, and Tuesday is false.
    BusinessWeek week = new BusinessWeekBuilder().withBusinessDays(Weekdays.TC_MONDAY.get()).create();
    assertEquals(8, hour(v(week, BusinessWeek.MONDAYBUSINESSSTART_PROP.get())));
    assertEquals(17, hour(v(week, BusinessWeek.MONDAYBUSINESSEND_PROP.get())));
    assertEquals(Boolean.FALSE, v(week, BusinessWeek.TUESDAYBUSINESSDAY_PROP.get()));
    assertTrue(((String) v(week, BusinessWeek.NAME_PROP.get())).startsWith("BusinessWeek "));

    // One zone and one tag give one entry in each array.
    Holiday holiday = new HolidayBuilder().withZone("CA").withTags(HolidayTagCode.TYPE.getTypeKeys(false).get(0)).create();
    assertTrue(((String) v(holiday, Holiday.NAME_PROP.get())).startsWith("Holiday"));
    assertEquals(1, array(holiday, Holiday.HOLIDAYZONES_PROP.get()).length);
    assertEquals(1, array(holiday, Holiday.HOLIDAYTAGS_PROP.get()).length);

    ExchangeRateSet rates = ExchangeRateSetBuilder.sampleExchangeRateSet().create();
    // The sample set holds six exchange rates.
    assertEquals(6, array(rates, ExchangeRateSet.EXCHANGERATES_PROP.get()).length);

    Attribute attribute = new AttributeBuilder().withName("Spanish").asActive().create();
    User user = new UserBuilder().withAttributeValue(attribute, 3).create();
    assertSame(attribute, ((Bean) array(user, User.ATTRIBUTES_PROP.get())[0]).getFieldValue("Attribute"));

    Message message = new MessageBuilder().create();
    // The send time is set after the creation time.
    assertTrue(message.getCreationTime().before(message.getSendTime()));
    assertEquals(MessageBuilderBase.EMAIL_DESTINATION_ID, v(message, Message.DESTINATIONID_PROP.get()));

    Note note = new NoteBuilder().withGeneralTopic().withSubject("s").create();
    assertEquals("general", String.valueOf(v(note, Note.TOPIC_PROP.get())));
    Document document = new DocumentBuilder().create();
    assertTrue(((String) v(document, Document.NAME_PROP.get())).startsWith("Document_"));
    assertEquals(Boolean.FALSE, v(document, Document.DMS_PROP.get()));
    ActivityPattern pattern = new ActivityPatternBuilder("Call").create();
    // Even with the subject Call, the code starts with General.
    assertTrue(((String) v(pattern, ActivityPattern.CODE_PROP.get())).startsWith("General"));
    assertNotNull(v(pattern, ActivityPattern.PRIORITY_PROP.get()));

    Region region = new RegionBuilder().withName("West").withZones(Country.TYPE.getTypeKey("US"),
        ZoneType.TYPE.getTypeKey("state"), "CA", "NV").create();
    assertEquals(2, array(region, Region.REGIONZONES_PROP.get()).length);
    BusinessWeek zoned = new BusinessWeekBuilder().withZone("CA", ZoneType.TYPE.getTypeKey("state"), Country.TYPE.getTypeKey("US")).create();
    assertEquals("CA", ((Bean) array(zoned, BusinessWeek.BUSINESSWEEKZONES_PROP.get())[0]).getFieldValue("Code"));
  }

  public void testAddressGeocodedOnlyWhenThePluginIsEnabled() {
    GeocodeStatus exact = GeocodeStatus.getTypeKey("exact");
    AddressBuilder builder = new AddressBuilder().withGeocodeStatus(exact).withGeocoingIfEnabled();
    // With the plugin config in place at the start, the status set on the builder is kept.
    assertSame(exact, v(builder.create(), Address.GEOCODESTATUS_PROP.get()));
    PluginConfig before = PLDependencies.getPluginConfig();
    // A fresh PluginConfig is swapped in so that only the mock GeocodePlugin is registered;
    // finally puts the earlier one back.
    PLDependencies.setPluginConfig(new PluginConfig());
    try {
      PLDependencies.getPluginConfig().addPluginDef(new PluginDefMock("GeocodePlugin", InternalPlugin.class, null));
      Address address = new AddressBuilder().withGeocodeStatus(exact).withGeocoingIfEnabled().create();
      // No geocoding service answers here, so the synchronous geocode replaces the status with failure.
      assertEquals("failure", String.valueOf(v(address, Address.GEOCODESTATUS_PROP.get())));
    } finally {
      PLDependencies.setPluginConfig(before);
    }
  }

  private static int hour(Object date) {
    Calendar calendar = Calendar.getInstance();
    // The hour is read in the default time zone.
    calendar.setTime((java.util.Date) date);
    return calendar.get(Calendar.HOUR_OF_DAY);
  }
}
