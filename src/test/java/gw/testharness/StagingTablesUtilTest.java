/*
 * Checks StagingTablesUtil by building Person and ContactContact beans, writing them to staging
 * tables, and loading them. Results are found by scanning all instances of a type for a field
 * value. Each test instance has its own time-based name, and every lookup is by a last name
 * derived from it, so rows left by other tests or runs do not match. One test covers both the
 * failing and the accepted path for a reference to an already committed contact. It clears the
 * staging tables between the two attempts.
 */
package gw.testharness;

import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.staging.StagingTables;

import gw.api.databuilder.PersonBuilderBase;
import gw.entity.IEntityType;
import gw.pl.contact.entity.ContactContact;
import gw.pl.contact.entity.Person;
import gw.pl.persistence.core.Bean;

import java.util.ArrayList;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

public class StagingTablesUtilTest extends TestCase {
  /**
   * Passes the Person type and the given code to the base builder. The two tests that use it pass
   * 1 and 2.
   */
  static class PersonBuilder extends PersonBuilderBase<Person, PersonBuilder> {
    PersonBuilder(int code) {
      super(Person.TYPE.get(), code);
    }
  }

  /**
   * JUnit 3 creates one instance per test method, so each test gets a fresh name.
   */
  private final String _name = "Staged" + System.nanoTime();

  private Person build(EntityBundleImpl bundle, String suffix) {
    return new PersonBuilder(1).withLastName(_name + suffix).create(bundle);
  }

  /**
   * Linear scan over every instance of the type. When the field holds a bean reference, its ID is
   * compared instead of the bean, so a lookup can be done by a referenced entity's key.
   */
  private static List<Bean> found(IEntityType type, String property, Object value) {
    List<Bean> found = new ArrayList<Bean>();
    for (Object bean : PLDependencies.getCoreFinder().baseGetAllInstances(type)) {
      Object v = ((Bean) bean).getFieldValue(property);
      if (value.equals(v instanceof Bean ? ((Bean) v).getID() : v)) {
        found.add((Bean) bean);
      }
    }
    return found;
  }

  public void testBuiltContactsAreLoadedWithTheirOfficialIDs() throws Exception {
    EntityBundleImpl bundle = new EntityBundleImpl();
    build(bundle, "A");
    build(bundle, "B");
    // Passing false loads the staged rows and reports zero errors. Each of the two persons then
    // appears exactly once.
    assertEquals(0, StagingTablesUtil.saveBundleToStagingTablesAndLoad(false, bundle).getNumErrors());
    List<Bean> a = found(Person.TYPE.get(), "LastName", _name + "A");
    assertEquals(1, a.size());
    assertEquals(1, found(Person.TYPE.get(), "LastName", _name + "B").size());
    // A loaded person carries exactly one official ID.
    assertEquals(1, ((Object[]) a.get(0).getFieldValue("OfficialIDs")).length);
  }

  public void testIntegrityCheckLoadsNothing() throws Exception {
    EntityBundleImpl bundle = new EntityBundleImpl();
    build(bundle, "C");
    // Only stages the rows. The integrity check then reports no errors and loads nothing, until
    // integrityCheckLoadAndExpectErrors loads the one person.
    StagingTablesUtil.saveBundleToStagingTables(bundle, true);
    assertEquals(0, StagingTablesUtil.integrityCheck(false).getNumErrors());
    assertEquals(0, found(Person.TYPE.get(), "LastName", _name + "C").size());
    StagingTablesUtil.integrityCheckLoadAndExpectErrors(false, 0);
    assertEquals(1, found(Person.TYPE.get(), "LastName", _name + "C").size());
  }

  public void testReferenceToAnExistingContact() throws Exception {
    Person existing = new PersonBuilder(2).withLastName(_name + "E").createAndCommitInNewBundle();
    EntityBundleImpl bundle = new EntityBundleImpl();
    ContactContact link = ContactContact.TYPE.newInstance(bundle);
    link.setFieldValue("SourceContact", build(bundle, "S"));
    // Loaded into the new bundle so the link refers to the committed person rather than a copy.
    link.setFieldValue("RelatedContact", bundle.loadBean(existing.getID()));
    try {
      // With false, the reference to the existing contact makes the helper's own assertion fail,
      // which shows up here as an AssertionFailedError.
      StagingTablesUtil.saveBundleToStagingTablesAndLoad(false, bundle);
      fail();
    } catch (AssertionFailedError expected) {
    }
    // The check finds exactly one error, and the new person S is not loaded.
    StagingTablesUtil.integrityCheckLoadAndExpectErrors(false, 1);
    assertEquals(0, found(Person.TYPE.get(), "LastName", _name + "S").size());
    // Empties every staging row, so the second attempt does not also see the rows left by the
    // failed one.
    StagingTables.delete(row -> true);

    // With true, the reference to the existing contact is accepted. Person E still exists exactly
    // once, and the loaded link joins S to it.
    StagingTablesUtil.saveBundleToStagingTablesAndLoad(true, bundle);
    assertEquals(1, found(Person.TYPE.get(), "LastName", _name + "E").size());
    Bean loaded = found(ContactContact.TYPE.get(), "RelatedContact", existing.getID()).get(0);
    assertEquals(_name + "S", ((Bean) loaded.getFieldValue("SourceContact")).getFieldValue("LastName"));
  }
}
