/*
 * Tests the step rules of DataBuilder through OpenBuilder, a subclass that makes the protected
 * step methods public and returns itself so calls can be chained. A populator made by log appends
 * its entry to _log when it runs, so the order in _log is the order the steps ran. setUp resets
 * the default bundle before each test, so beans made by plain create() in one test never share a
 * bundle with beans from another test. The other tests check what create() gives back: field
 * values, array lengths, bundles and localized names.
 */
package gw.api.databuilder;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.testharness.databuilder.BuilderContextImpl;

import gw.api.databuilder.DataBuilderDefaultsTest.PersonBuilder;
import gw.api.databuilder.populator.AbstractBeanPopulator;
import gw.api.databuilder.populator.BeanPopulator;
import gw.entity.IColumnPropertyInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;
import gw.pl.calendar.entity.BusinessWeek;
import gw.pl.community.typekey.LanguageType;
import gw.pl.contact.entity.Contact;
import gw.pl.contact.entity.ContactContact;
import gw.pl.contact.entity.Person;
import gw.pl.contact.typekey.ContactRel;
import gw.pl.note.entity.Note;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;

import junit.framework.TestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static gw.api.databuilder.DataBuilderDefaultsTest.v;

/**
 * The step rules of DataBuilder: order, replacement, arrays, refusals, sharing, bundles and
 * languages.
 */
public class DataBuilderStepsTest extends TestCase {

  /** Opens the protected step methods to the tests. */
  static class OpenBuilder<T extends Bean> extends DataBuilder<T, OpenBuilder<T>> {
    /**
     * The super constructor checks the type: testRefusals expects an IllegalArgumentException for
     * KeyableBean and for String.
     */
    OpenBuilder(IType type) {
      super(type);
    }

    /**
     * Registers a populator under an id and an order. The first test expects reusing an id to
     * replace the earlier populator while keeping that populator's place among steps of equal
     * order.
     */
    OpenBuilder<T> step(Object id, int order, BeanPopulator<? super T> populator) {
      addPopulator(id, order, populator);
      return this;
    }

    /**
     * Sets a plain property. A later call for the same property replaces the earlier value, and a
     * property of another entity type is refused.
     */
    OpenBuilder<T> with(IPropertyInfo property, Object value) {
      set(property, value);
      return this;
    }

    /**
     * Adds an element to an array property. The elements replace whatever array an earlier step
     * put on the bean.
     */
    OpenBuilder<T> element(IPropertyInfo property, Object element) {
      addArrayElement(property, element);
      return this;
    }

    /**
     * Like element, but the new element is added after the array an earlier step already set.
     */
    OpenBuilder<T> additive(IPropertyInfo property, Object element) {
      addAdditiveArrayElement(property, element);
      return this;
    }

    /**
     * Sets one language's value of a localized column; an unknown language code such as "xx_XX" is
     * refused.
     */
    OpenBuilder<T> localized(IColumnPropertyInfo property, String languageCode, String value) {
      withLocalizedProperty(property, languageCode, value);
      return this;
    }

    OpenBuilder<T> allLanguages(IPropertyInfo property, String value) {
      setForAllLanguages(property, value);
      return this;
    }
  }

  /**
   * Each populator made by log adds one entry here as it runs. JUnit 3 builds a new test instance
   * for each test method, so the list starts empty in every test.
   */
  private final List<String> _log = new ArrayList<String>();

  @Override
  protected void setUp() {
    DataBuilder.resetDefaultBundle();
  }

  /**
   * The populator ignores the bean it is given and only records that it ran.
   */
  private BeanPopulator<Bean> log(final String entry) {
    return new BeanPopulator<Bean>() {
      public void execute(Bean bean) {
        _log.add(entry);
      }
    };
  }

  /**
   * Trace: the steps are b(-1), d(0), a(5), c(5), and then a2 takes a's id and a's place ahead of
   * c, giving b, d, a2, c.
   */
  public void testStepsRunByOrderThenFirstInsertionAndReplaceById() {
    OpenBuilder<Note> builder = new OpenBuilder<Note>(Note.TYPE.get())
        .step("a", 5, log("a")).step("b", -1, log("b")).step("c", 5, log("c"))
        .step("d", 0, log("d")).step("a", 5, log("a2"));
    // The step added with Integer.MIN_VALUE is expected to run before all the others, so it heads
    // the log.
    builder.addPopulator(Integer.MIN_VALUE, log("first"));
    builder.create();
    assertEquals(Arrays.asList("first", "b", "d", "a2", "c"), _log);

    // The last value set for a property wins, so Subject is "two".
    Note note = builder.with(Note.SUBJECT_PROP.get(), "one").with(Note.SUBJECT_PROP.get(), "two").create();
    assertEquals("two", note.getFieldValue("Subject"));
  }

  /**
   * An order -1 step first puts one address on the person. Two element calls then give 2, because
   * they replace it rather than add to make 3. One additive call gives 1 + 1 = 2. Setting null
   * after an element gives an empty array, not null.
   */
  public void testArrayElementsSetReplacesAdditiveKeeps() {
    final Person extra = new PersonBuilder(3).create();
    BeanPopulator<Person> existing = new BeanPopulator<Person>() {
      public void execute(Person bean) {
        // Writes the array straight through the property accessor, so there is an existing element
        // for the builder steps to replace or keep.
        Contact.CONTACTADDRESSES_PROP.get().getAccessor().setValue(bean, new Object[] {
            bean.getBundle().newBeanInstance(gw.pl.contact.entity.ContactAddress.TYPE.get())});
      }
    };
    IPropertyInfo addresses = Contact.CONTACTADDRESSES_PROP.get();
    // Built in extra's bundle so the test can check, further down, which bundle the element
    // builders used.
    Person replaced = new OpenBuilder<Person>(Person.TYPE.get()).step("x", -1, existing)
        .element(addresses, new ContactAddressBuilder()).element(addresses, new ContactAddressBuilder()).create(extra.getBundle());
    assertEquals(2, ((Object[]) replaced.getFieldValue("ContactAddresses")).length);
    Person added = new OpenBuilder<Person>(Person.TYPE.get()).step("x", -1, existing)
        .additive(addresses, new ContactAddressBuilder()).create();
    assertEquals(2, ((Object[]) added.getFieldValue("ContactAddresses")).length);
    Person dropped = new OpenBuilder<Person>(Person.TYPE.get())
        .element(addresses, new ContactAddressBuilder()).with(addresses, null).create();
    assertEquals(0, ((Object[]) dropped.getFieldValue("ContactAddresses")).length);
    // An element builder is built in the bean's bundle.
    Object element = ((Object[]) replaced.getFieldValue("ContactAddresses"))[0];
    assertSame(extra.getBundle(), ((Bean) element).getBundle());
  }

  /**
   * An AbstractBeanPopulator receives the resolved value of each argument, in order. A
   * ValueGenerator is called with the bean under construction as the parent bean. A builder
   * creates its bean in the note's bundle, and a plain object is passed through unchanged.
   */
  public void testAbstractPopulatorGetsGeneratedValuesWithBeanAsParent() {
    ValueGenerator<Bean> parent = new ValueGenerator<Bean>() {
      public Bean create(BuilderContext context) {
        return context.getParentBean();
      }

      public IType getValueType() {
        return null;
      }
    };
    // Keeps the three resolved values, in the order they were passed to the constructor, for the
    // asserts below.
    final Object[] seen = new Object[3];
    OpenBuilder<Note> builder = new OpenBuilder<Note>(Note.TYPE.get());
    builder.addPopulator(new AbstractBeanPopulator<Note>(parent, new PersonBuilder(8), "plain") {
      protected void execute(Note bean, Object[] vals) {
        System.arraycopy(vals, 0, seen, 0, 3);
      }
    });
    Note note = builder.createInNewBundle();
    assertSame(note, seen[0]);
    assertSame(note.getBundle(), ((Person) seen[1]).getBundle());
    assertEquals("plain", seen[2]);
  }

  /**
   * Checks three refusals, each an IllegalArgumentException: a property of another entity type, an
   * element for a non-array property, and a builder type that is not accepted.
   */
  public void testRefusals() {
    OpenBuilder<Note> notes = new OpenBuilder<Note>(Note.TYPE.get());
    try {
      notes.with(Person.FIRSTNAME_PROP.get(), "x");
      fail("property of another entity type");
    } catch (IllegalArgumentException e) {
      // expected
    }
    try {
      notes.element(Note.SUBJECT_PROP.get(), "x");
      fail("element of a non-array property");
    } catch (IllegalArgumentException e) {
      // expected
    }
    for (IType type : new IType[] {KeyableBean.TYPE.get(), JavaTypes.STRING()}) {
      try {
        new OpenBuilder<Bean>(type);
        fail("type " + type);
      } catch (IllegalArgumentException e) {
        // expected
      }
    }
  }

  /**
   * Within one create(), a shared generator gives the same Person to every place that uses it. A
   * new create() gives a new Person. A plain builder used twice gives two different persons.
   */
  public void testSharedBuilderGivesOneBeanPerCreate() {
    ValueGenerator<Person> shared = new PersonBuilder(4).share();
    ContactRel rel = ContactRel.TYPE.getTypeKey("employer");
    ContactContactBuilder builder = new ContactContactBuilder().withSrcContact(rel, shared).withTargetContact(rel, shared);
    ContactContact first = builder.create();
    assertSame(first.getFieldValue("SourceContact"), first.getFieldValue("RelatedContact"));
    ContactContact second = builder.create();
    assertNotSame(first.getFieldValue("SourceContact"), second.getFieldValue("SourceContact"));

    PersonBuilder plain = new PersonBuilder(4);
    ContactContact unshared = new ContactContactBuilder().withSrcContact(rel, plain).withTargetContact(rel, plain).create();
    assertNotSame(unshared.getFieldValue("SourceContact"), unshared.getFieldValue("RelatedContact"));
  }

  /**
   * wrapBean returns an uncommitted bean as it is, even when the context has another bundle. A
   * committed bean is reloaded into the context's bundle as a separate object with the same ID,
   * unless the context already uses that bean's bundle. wrapValue refuses a bean.
   */
  public void testWrapBeanReloadsCommittedBeanIntoContextBundle() {
    Person uncommitted = new PersonBuilder(5).create();
    Bundle other = new EntityBundleImpl();
    assertSame(uncommitted, DataBuilder.wrapBean(uncommitted).create(new BuilderContextImpl(other)));
    Person committed = new PersonBuilder(5).createAndCommitInNewBundle();
    Person copy = DataBuilder.wrapBean(committed).create(new BuilderContextImpl(other));
    assertNotSame(committed, copy);
    assertSame(other, copy.getBundle());
    assertEquals(committed.getID(), copy.getID());
    assertSame(committed, DataBuilder.wrapBean(committed).create(new BuilderContextImpl(committed.getBundle())));
    try {
      DataBuilder.wrapValue(committed);
      fail();
    } catch (IllegalArgumentException e) {
      // expected
    }
  }

  /**
   * create() and createAndCommit() both use the default bundle. Committing it also makes the
   * earlier bean no longer new and gives the person a permanent ID.
   */
  public void testCreateAndCommitUsesDefaultBundleUntilReset() {
    Person before = new PersonBuilder(6).create();
    Person person = new PersonBuilder(6).withFirstName("Kim").createAndCommit();
    assertSame(before.getBundle(), person.getBundle());
    assertFalse(person.isNew());
    assertFalse(person.getID().isTemporary());
    assertFalse(before.isNew());
    // Loading the person in a fresh bundle shows what was actually stored: the first name, and the
    // one official ID the test expects from PersonBuilder(6).
    Person loaded = new EntityBundleImpl().loadBean(person.getID());
    assertNotSame(person, loaded);
    assertEquals("Kim", loaded.getFieldValue("FirstName"));
    assertEquals(1, ((Object[]) loaded.getFieldValue("OfficialIDs")).length);

    // After a reset, the next create() gets a new default bundle.
    DataBuilder.resetDefaultBundle();
    assertNotSame(person.getBundle(), new PersonBuilder(6).create().getBundle());
  }

  /**
   * Reads the week's name with the current language switched to languageCode. The value goes
   * through a one-element array because a lambda cannot assign to a local variable.
   */
  private static Object nameIn(BusinessWeek week, String languageCode) throws Exception {
    final Object[] name = new Object[1];
    MetadataDependencies.getCurrentLocaleProvider().runAsCurrentLanguage(
        new GWLanguage(LanguageType.getTypeKey(languageCode)), () -> name[0] = v(week, BusinessWeek.NAME_PROP.get()));
    return name[0];
  }

  /**
   * withName and setForAllLanguages both give "week" in the default language and in de_DE. Only
   * the open builder's fr_FR override gives "semaine".
   */
  public void testLocalizedValuesAreSetUnderEachLanguage() throws Exception {
    BusinessWeekBuilder builder = new BusinessWeekBuilder().withName("week");
    OpenBuilder<BusinessWeek> open = new OpenBuilder<BusinessWeek>(BusinessWeek.TYPE.get())
        .allLanguages(BusinessWeek.NAME_PROP.get(), "week").localized(BusinessWeek.NAME_PROP, "fr_FR", "semaine");
    for (BusinessWeek week : new BusinessWeek[] {builder.create(), open.create()}) {
      assertEquals("week", v(week, BusinessWeek.NAME_PROP.get()));
      assertEquals("week", nameIn(week, "de_DE"));
    }
    assertEquals("week", nameIn(builder.getLastCreatedBean(), "fr_FR"));
    assertEquals("semaine", nameIn(open.getLastCreatedBean(), "fr_FR"));
    try {
      open.localized(BusinessWeek.NAME_PROP, "xx_XX", "?");
      fail();
    } catch (IllegalArgumentException e) {
      // expected
    }
  }
}
