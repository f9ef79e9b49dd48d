/*
 * Test base class for archiving tests, adding assertion entry points for an archived root's info
 * and for its archived object graph.
 */
package gw.testharness;

import com.elnovio.testharness.assertion.ArchivedGraphAssert;
import com.elnovio.testharness.assertion.ArchivedGraphXMLAssert;
import com.elnovio.testharness.assertion.RootInfoAssert;

import gw.pl.extract.entity.RootInfo;

public class ArchiveTestBase extends TestBase {
  public ArchiveTestBase() {
    // Without a name, the test is named after this class.
    this(ArchiveTestBase.class.getName());
  }

  public ArchiveTestBase(final String name) {
    super(name);
  }

  protected RootInfoAssert assertThat(final RootInfo rootInfo) {
    return new RootInfoAssert(rootInfo);
  }

  protected ArchivedGraphAssert<?> assertArchivedGraph(final RootInfo rootInfo) {
    // The graph assertion is built from the root's XML form.
    return ArchivedGraphXMLAssert.create(rootInfo);
  }
}
