package com.elnovio.pl.system.database;

import com.elnovio.commons.system.database.QueryColumnBeanPath;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.database.impl.QueryImpl;
import com.elnovio.pl.system.workqueue.WorkQueue;
import gw.api.database.Queries;
import gw.api.database.QueryRow;
import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.contact.entity.Address;
import gw.pl.contact.entity.Contact;
import gw.pl.contact.entity.Person;
import gw.pl.parameter.entity.Parameter;
import gw.pl.workqueue.entity.StandardWorkItem;
import gw.workqueue.WorkQueueTestUtil;
import junit.framework.TestCase;

import java.util.ArrayList;
import java.util.List;

public class QueryImplTest extends TestCase {

  private static <T> List<T> list(Iterable<T> result) {
    List<T> list = new ArrayList<>();
    result.forEach(list::add);
    return list;
  }

  public void testWorkQueueCountsOnlyCommittedItemsOfItsQueueType() {
    WorkQueue queue = new WorkQueue(BatchProcessType.getTypeKey("Geocode"), null, null);
    int before = WorkQueueTestUtil.getNumItemsInQueue(queue);
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (String type : new String[]{"Geocode", "Geocode", "ActivityEsc"}) {
      StandardWorkItem.TYPE.newInstance(bundle).setQueueType(BatchProcessType.getTypeKey(type));
    }
    assertEquals(before, WorkQueueTestUtil.getNumItemsInQueue(queue));
    bundle.commit();
    assertEquals(before + 2, WorkQueueTestUtil.getNumItemsInQueue(queue));
  }

  public void testRestrictionsAndSelectedColumns() {
    String prefix = "Q" + System.nanoTime() + "_";
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (String name : new String[]{"a", "b"}) {
      Parameter p = Parameter.TYPE.newInstance(bundle);
      p.setParameterName(prefix + name);
      p.setLongTextValue(name.toUpperCase());
    }
    bundle.commit();

    QueryImpl<Parameter> q = new QueryImpl<>(Parameter.TYPE.get());
    QueryRestrictionHelper.instance().compareStartsWithIfNotNull(q.getPrimaryTableObject(), Parameter.PARAMETERNAME_PROP.get(), null);
    assertTrue(q.getProcessor().getCount() >= 2);
    QueryRestrictionHelper.instance().compareStartsWithIfNotNull(q.getPrimaryTableObject(), Parameter.PARAMETERNAME_PROP.get(), prefix);
    List<QueryRow> rows = list(q.getProcessor().select(new QueryColumnBeanPath[]{
        new QueryColumnBeanPath(Parameter.PARAMETERNAME_PROP.get()), new QueryColumnBeanPath(Parameter.LONGTEXTVALUE_PROP.get())}));
    assertEquals(2, rows.size());
    assertEquals(prefix + "a", rows.get(0).getColumn("Parameter.ParameterName"));
    assertEquals("A", rows.get(0).getColumn("Parameter.LongTextValue"));

    q.getPrimaryTableObject().getRestriction().compareEquals(Parameter.LONGTEXTVALUE_PROP.get(), "b", true);
    assertEquals(0, q.getProcessor().getCount());
    q = new QueryImpl<>(Parameter.TYPE.get());
    q.getPrimaryTableObject().getRestriction().compareEquals(Parameter.PARAMETERNAME_PROP.get(), prefix.toLowerCase() + "B", false);
    assertEquals(prefix + "b", list(q.getProcessor()).get(0).getFieldValue("ParameterName"));
  }

  public void testSupertypeQueryFindsSubtypeBeansByReference() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    Address address = Address.TYPE.newInstance(bundle);
    Person person = Person.TYPE.newInstance(bundle);
    person.setFieldValue("PrimaryAddress", address);
    bundle.commit();
    QueryImpl<Contact> q = new QueryImpl<>(Contact.TYPE.get());
    q.getPrimaryTableObject().getRestriction().compareEquals(Contact.PRIMARYADDRESS_PROP.get(), address, true);
    List<Contact> found = list(q.getProcessor());
    assertEquals(1, found.size());
    assertEquals(person.getID(), found.get(0).getID());
    assertTrue(found.get(0) instanceof Person);
    assertTrue(list(Queries.createQuery(Address.TYPE.get()).select()).stream().anyMatch(a -> ((Address) a).getID().equals(address.getID())));
  }
}
