/*
 * Exercises the test-harness helpers used across platform tests, one test method per helper group.
 * The groups are switching the current user, bundle validation options, clearing and validating
 * assignments, business-day dates, reading an archived graph from its XML file, and an XPath
 * namespace context. Each test builds its own beans in fresh bundles. Tests that change the
 * current user set it back to null before returning, so later tests start with no current user.
 */
package gw.testharness;

import com.elnovio.pl.domain.archiving.ArchivingTestSupport;
import com.elnovio.pl.domain.community.UserBuilderBase;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.bundle.validation.BundleValidationOption;
import com.elnovio.pl.system.bundle.validation.EntityValidationException;
import com.elnovio.pl.system.internal.InternalMethods;
import com.elnovio.pl.system.locale.UserMessage;
import com.elnovio.testharness.assertion.ArchivedGraphXMLAssert;
import com.elnovio.testharness.xml.SimpleNamespaceContext;

import gw.api.util.DateTestUtil;
import gw.assignment.AssignmentTestUtilBase;
import gw.pl.assignment.entity.Assignable;
import gw.pl.community.entity.Group;
import gw.pl.community.entity.User;
import gw.pl.community.typekey.AssignmentStatus;
import gw.pl.extract.entity.RootInfo;
import gw.pl.persistence.core.Key;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class PlatformHelpersTest extends TestCase {
  /**
   * Concrete subclass that closes the builder's self-referencing type parameters, so the generic
   * base can be instantiated here.
   */
  static class UserBuilder extends UserBuilderBase<User, UserBuilder> {
  }

  /**
   * Creates a user whose credential has the given user name, then commits its bundle. The commit
   * is what lets runAs accept the user, since an uncommitted user is rejected in
   * testSystemUserAndTemporaryUser.
   */
  private static User commitUser(String userName) {
    User user = new UserBuilder().withCredential(userName).create(new EntityBundleImpl());
    user.getBundle().commit();
    return user;
  }

  public void testRunAsSwitchesUserAndRestoresItWhenTheBlockThrows() {
    User outer = commitUser("outer");
    User inner = commitUser("inner");
    CurrentUserTestUtil.setCurrentUser(outer);
    // The lambda cannot assign a captured local, so a one-element array carries the ID it sees
    // back out of the block.
    final Key[] seen = new Key[1];
    try {
      CurrentUserTestUtil.runAs(inner, () -> {
        seen[0] = CurrentUserTestUtil.getCurrentUser().getID();
        throw new IllegalStateException("boom");
      });
      // Reached only if runAs returned normally instead of passing the block's exception on.
      fail();
    } catch (RuntimeException e) {
      // The block's IllegalStateException arrives wrapped, so its message is read from the cause.
      assertEquals("boom", e.getCause().getMessage());
    }
    assertEquals(inner.getID(), seen[0]);
    // The outer user is back even though the block ended by throwing.
    assertEquals(outer.getID(), CurrentUserTestUtil.getCurrentUser().getID());
    // A null key runs the block with no current user at all.
    CurrentUserTestUtil.runAs((Key) null, () -> assertNull(CurrentUserTestUtil.getCurrentUser()));
    CurrentUserTestUtil.setCurrentUser((Key) null);
  }

  public void testSystemUserAndTemporaryUser() {
    // The system user's credential name is "sys". The null check that follows relies on no current
    // user being set before this call.
    CurrentUserTestUtil.runAsSystemUser(() -> assertEquals("sys", CurrentUserTestUtil.getCurrentUser().getCredential().getUserName()));
    assertNull(CurrentUserTestUtil.getCurrentUser());
    CurrentUserTestUtil.setCurrentUserToSystemUser();
    assertEquals("sys", CurrentUserTestUtil.getCurrentUser().getCredential().getUserName());
    CurrentUserTestUtil.setCurrentUser((Key) null);
    // This user is never committed, so runAs refuses it with IllegalArgumentException before
    // running the block. The fail() inside would throw an AssertionFailedError, which this catch
    // does not handle.
    User temp = new UserBuilder().create(new EntityBundleImpl());
    try {
      CurrentUserTestUtil.runAs(temp, () -> fail());
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage().contains("temporary user"));
    }
  }

  public void testBundleValidationOptions() {
    assertEquals(BundleValidationOption.DONT_VALIDATE, BundleTestUtil.makeNonValidatingBundle().getCommitOptions().getValidationOption());
    assertEquals(BundleValidationOption.VALIDATE_ERRORS_ONLY, BundleTestUtil.makeErrorsValidatingBundle().getCommitOptions().getValidationOption());
    EntityBundleImpl bundle = BundleTestUtil.makeFullyValidatingBundle();
    BundleTestUtil.ignoreValidationWarning(bundle, new EntityValidationException("error", false));
    assertEquals(BundleValidationOption.VALIDATE_ERRORS_AND_WARNINGS, bundle.getCommitOptions().getValidationOption());
    assertSame(bundle, BundleTestUtil.ignoreValidationWarning(bundle, new EntityValidationException("warning", true)));
    assertEquals(BundleValidationOption.VALIDATE_ERRORS_ONLY, bundle.getCommitOptions().getValidationOption());
    assertSame(bundle, BundleTestUtil.getUnsafeBundle(bundle));
  }

  public void testClearAndValidateAssignments() {
    UserMessage[] messages = {new UserMessage()};
    // The lambda implements the owner interface, and validateAssignments hands back the very array
    // that owner returns.
    assertSame(messages, AssignmentTestUtilBase.validateAssignments((InternalMethods.UserRoleOwnerInternal) () -> messages));
    EntityBundleImpl bundle = new EntityBundleImpl();
    Assignable bean = Assignable.TYPE.newInstance(bundle);
    // The bean is first given a group, a user and the "assigned" status, so that clearAssignment
    // has something to undo.
    bean.assign(Group.TYPE.newInstance(bundle), User.TYPE.newInstance(bundle));
    bean.setFieldValue("AssignmentStatus", AssignmentStatus.getTypeKey("assigned"));
    AssignmentTestUtilBase.clearAssignment(bean);
    assertNull(bean.getFieldValue("AssignedGroup"));
    assertNull(bean.getFieldValue("AssignedUser"));
    assertEquals(AssignmentStatus.TC_UNASSIGNED.get(), bean.getFieldValue("AssignmentStatus"));
  }

  public void testEnsureBusinessDay() {
    // With direction 1, the Saturday June 1 moves forward to Monday June 3. With -1 it moves back
    // to Friday May 31. A weekday such as May 30 comes back unchanged.
    Date saturday = DateTestUtil.date(124, Calendar.JUNE, 1);
    assertEquals(DateTestUtil.date(124, Calendar.JUNE, 3), DateTestUtil.ensureBusinessDay(saturday, 1));
    assertEquals(DateTestUtil.date(124, Calendar.MAY, 31), DateTestUtil.ensureBusinessDay(saturday, -1));
    assertEquals(DateTestUtil.date(124, Calendar.MAY, 30), DateTestUtil.ensureBusinessDay(DateTestUtil.date(124, Calendar.MAY, 30), 1));
  }

  public void testArchivedGraphIsReadFromItsXml() throws Exception {
    RootInfo root = RootInfo.TYPE.newInstance(new EntityBundleImpl());
    // nanoTime makes the public ID unique, so no XML file left by an earlier run can match it.
    root.setPublicID("root:" + System.nanoTime());
    ArchiveTestBase test = new ArchiveTestBase();
    try {
      // No XML file exists yet, so the assertion fails and names the root's public ID.
      test.assertArchivedGraph(root);
      fail();
    } catch (AssertionFailedError e) {
      assertTrue(e.getMessage().contains(root.getPublicID()));
    }
    // assertArchivedGraph looks for a file named after the public ID in the documents override
    // directory.
    File xml = new File(ArchivingTestSupport.DOCUMENTS_DIR_OVERRIDE, root.getPublicID() + ".xml");
    FileUtils.writeStringToFile(xml, "<graph><Contact/></graph>", "UTF-8");
    try {
      assertTrue(test.assertArchivedGraph(root) instanceof ArchivedGraphXMLAssert);
    } finally {
      // Deleted in finally so that the file cannot satisfy the lookup in a later run.
      xml.delete();
    }
  }

  public void testNamespaceContextAnswersAnXPathOverTwoNamespaces() throws Exception {
    Map<String, String> ns = new HashMap<String, String>();
    ns.put("a", "urn:a");
    ns.put("b", "urn:b");
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Without namespace awareness, prefixed XPath steps would not match elements by namespace URI.
    f.setNamespaceAware(true);
    // The document uses prefixes x and y while the XPath uses a and b, so the match succeeds only
    // through the URIs the context maps.
    Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader("<x:r xmlns:x='urn:a' xmlns:y='urn:b'><y:v>1</y:v></x:r>")));
    XPath xpath = XPathFactory.newInstance().newXPath();
    xpath.setNamespaceContext(new SimpleNamespaceContext(ns));
    assertEquals("1", xpath.evaluate("/a:r/b:v", doc));
    // An unmapped prefix resolves to the empty string.
    assertEquals("", new SimpleNamespaceContext(ns).getNamespaceURI("c"));
    // Mapping a second prefix to an already used URI makes the constructor throw.
    ns.put("c", "urn:a");
    try {
      new SimpleNamespaceContext(ns);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
