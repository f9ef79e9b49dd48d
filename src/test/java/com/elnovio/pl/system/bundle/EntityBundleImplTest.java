package com.elnovio.pl.system.bundle;

import com.elnovio.testharness.databuilder.BuilderContextImpl;
import gw.api.databuilder.DataBuilder;
import gw.pl.contact.entity.Address;
import gw.pl.contact.entity.Contact;
import gw.pl.contact.entity.OfficialID;
import gw.pl.contact.entity.Person;
import gw.pl.persistence.core.entity.KeyableBean;
import junit.framework.TestCase;

import java.util.Arrays;

public class EntityBundleImplTest extends TestCase {

  private Person newPerson(EntityBundleImpl bundle, String firstName) {
    Person person = Person.TYPE.newInstance(bundle);
    Person.FIRSTNAME_PROP.get().getAccessor().setValue(person, firstName);
    Address address = Address.TYPE.newInstance(bundle);
    address.setFieldValue("City", "Paris");
    person.setFieldValue("PrimaryAddress", address);
    OfficialID id = OfficialID.TYPE.newInstance(bundle);
    person.setFieldValue("OfficialIDs", new Object[]{id});
    return person;
  }

  public void testCommittedBeanWrappedForAnotherBundleIsThatBundlesCopy() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    Person person = newPerson(bundle, "Ann");
    assertTrue(person.isNew());
    assertTrue(person.getID().isTemporary());
    bundle.commit();
    assertFalse(person.isNew());
    assertFalse(person.getID().isTemporary());

    EntityBundleImpl other = new EntityBundleImpl();
    Person copy = DataBuilder.wrapBean(person).create(new BuilderContextImpl(other));
    assertNotSame(person, copy);
    assertSame(other, copy.getBundle());
    assertEquals(person.getID(), copy.getID());
    assertEquals("Ann", copy.getFieldValue("FirstName"));
    Address address = (Address) copy.getFieldValue("PrimaryAddress");
    assertSame(other, address.getBundle());
    assertEquals("Paris", address.getFieldValue("City"));
    OfficialID[] ids = (OfficialID[]) copy.getFieldValue("OfficialIDs");
    assertEquals(1, ids.length);
    assertSame(copy, ids[0].getFieldValue("Contact"));

    copy.setFieldValue("FirstName", "Bea");
    assertEquals("Ann", new EntityBundleImpl().<Person>loadBean(person.getID()).getFieldValue("FirstName"));
    other.commit();
    assertEquals("Bea", new EntityBundleImpl().<Person>loadBean(person.getID()).getFieldValue("FirstName"));
  }

  public void testNewBeanInAnotherBundleIsNotReloaded() {
    Person person = newPerson(new EntityBundleImpl(), "Cy");
    assertSame(person, DataBuilder.wrapBean(person).create(new BuilderContextImpl(new EntityBundleImpl())));
  }

  public void testArrayHoldsTheBeansWhoseForeignKeyPointsAtTheOwner() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    Person person = newPerson(bundle, "Di");
    OfficialID first = ((OfficialID[]) person.getFieldValue("OfficialIDs"))[0];
    OfficialID second = OfficialID.TYPE.newInstance(bundle);
    second.setFieldValue("Contact", person);
    assertEquals(Arrays.asList(first, second), Arrays.asList((Object[]) person.getFieldValue("OfficialIDs")));

    Contact.OFFICIALIDS_PROP.get().getAccessor().setValue(person, new Object[]{second});
    assertNull(first.getFieldValue("Contact"));
    assertEquals(Arrays.asList(second), Arrays.asList((Object[]) person.getFieldValue("OfficialIDs")));
    bundle.commit();

    EntityBundleImpl other = new EntityBundleImpl();
    Person copy = other.loadBean(person.getID());
    OfficialID added = OfficialID.TYPE.newInstance(other);
    added.setFieldValue("Contact", copy);
    OfficialID[] ids = (OfficialID[]) copy.getFieldValue("OfficialIDs");
    assertEquals(2, ids.length);
    assertTrue(Arrays.asList(ids).contains(added));
    assertTrue(second.getID().equals(ids[0].getID()) || second.getID().equals(ids[1].getID()));
  }

  public void testDeletedBeanLeavesTheStoreOnCommit() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    Person person = newPerson(bundle, "Ed");
    bundle.commit();
    bundle.delete(person);
    assertNotNull(new EntityBundleImpl().loadBean(person.getID()));
    bundle.commit();
    assertNull(new EntityBundleImpl().loadBean(person.getID()));
  }

  public void testAbstractTypeIsRefused() {
    try {
      new EntityBundleImpl().newBeanInstance(KeyableBean.TYPE.get());
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
