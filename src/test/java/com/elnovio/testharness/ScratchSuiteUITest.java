/*
 * Drives the scratch-suite Swing dialogs end to end. The UI runs on a background thread, and the
 * test finds dialogs and components by title, type and button text, making every Swing read or
 * change on the event dispatch thread. The first pass adds both sample classes, checks the type
 * filter, removes one class and presses Run. Only the remaining class may then reach the callback,
 * and the selection file must exist. The second pass shows the UI again and expects the remembered
 * selection. Windows are disposed and both .dat files deleted after each test.
 */
package com.elnovio.testharness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnovio.testharness.scratchsample.AlphaScratchSampleTest;
import com.elnovio.testharness.scratchsample.BetaScratchSampleTest;
import com.elnovio.testharness.scratchsample.ScratchSampleBase;

import gw.lang.reflect.IType;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class ScratchSuiteUITest {
  private static final String CATEGORY = "scratchuitest";
  private static final String ALPHA = AlphaScratchSampleTest.class.getName();
  private static final String BETA = BetaScratchSampleTest.class.getName();
  /**
   * The names combine the category and the base class name; both files are deleted after each test
   * so a stored selection does not carry into the next run.
   */
  private final File _selectedFile = new File("selectedtests-" + CATEGORY + "-" + ScratchSampleBase.class.getName() + ".dat");
  private final File _allFile = new File("alltests-" + CATEGORY + "-" + ScratchSampleBase.class.getName() + ".dat");
  /**
   * Filled by the callback on the UI thread and read only after that thread has been joined.
   */
  private final List<Class> _suite = new ArrayList<Class>();

  @After
  public void closeWindowsAndDeleteFiles() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    });
    _selectedFile.delete();
    _allFile.delete();
  }

  @Test
  public void picksFiltersRemovesRunsAndRemembersTests() throws Exception {
    // Skipped rather than failed when no display is available.
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    Thread ui = showUI();
    JDialog first = waitForDialog("Tests to run");
    click(first, "Add Tests");
    JDialog add = waitForDialog("Add Tests...");
    JList types = onEdt(() -> find(add, JList.class).get(0));
    // Before Refresh the list holds only a placeholder row.
    assertEquals(Arrays.asList("Press the refresh button to load types"), rows(types));
    click(add, "Refresh Types");
    waitFor(() -> rows(types).size() == 2);
    assertEquals(Arrays.asList(ALPHA, BETA), rows(types));
    JTextField filter = onEdt(() -> find(add, JTextField.class).get(0));
    // Each call sets the text and reads the rows at once. Together the assertions show that case
    // is ignored, that "testharness", a substring inside the package, matches nothing, that a
    // full-name prefix matches, and that empty text shows all rows.
    assertEquals(Arrays.asList(ALPHA), filterRows(filter, types, "ALPHA"));
    assertEquals(Arrays.asList(), filterRows(filter, types, "testharness"));
    assertEquals(Arrays.asList(BETA), filterRows(filter, types, "com.elnovio.testharness.scratchsample.b"));
    assertEquals(Arrays.asList(ALPHA, BETA), filterRows(filter, types, ""));
    SwingUtilities.invokeAndWait(() -> types.setSelectionInterval(0, 1));
    click(add, "Add");
    JList selected = onEdt(() -> find(first, JList.class).get(0));
    waitFor(() -> !add.isShowing());
    assertEquals(Arrays.asList(ALPHA, BETA), rows(selected));
    SwingUtilities.invokeAndWait(() -> selected.setSelectedIndex(0));
    click(first, "Remove Tests");
    waitFor(() -> rows(selected).size() == 1);
    assertEquals(Arrays.asList(BETA), rows(selected));
    click(first, "Run");
    // Run is expected to end showUI and so the thread; the join waits at most 10 s before the
    // suite is checked.
    ui.join(10000);
    assertEquals(Arrays.<Class>asList(BetaScratchSampleTest.class), _suite);
    assertTrue(_selectedFile.isFile());

    _suite.clear();
    ui = showUI();
    JDialog second = waitForDialog("Tests to run");
    JList again = onEdt(() -> find(second, JList.class).get(0));
    assertEquals(Arrays.asList(BETA), rows(again));
    click(second, "Run");
    ui.join(10000);
    assertEquals(Arrays.<Class>asList(BetaScratchSampleTest.class), _suite);
  }

  private Thread showUI() {
    // Only Java classes are expected, so a Gosu type reaching addTypeToSuite is an error.
    Thread ui = new Thread(() -> ScratchSuiteUI.showUI(CATEGORY, ScratchSampleBase.class, new ScratchSuiteUI.Callback() {
      public void addTypeToSuite(IType type) {
        throw new AssertionError("no Gosu types here: " + type);
      }

      public void addClassToSuite(Class<? extends TestCase> testClass) {
        _suite.add(testClass);
      }
    }));
    // A daemon thread, so a dialog that never closes cannot keep the JVM alive.
    ui.setDaemon(true);
    ui.start();
    return ui;
  }

  private static List<String> filterRows(JTextField filter, JList list, String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> filter.setText(text));
    return rows(list);
  }

  private static List<String> rows(JList list) throws Exception {
    return onEdt(() -> {
      List<String> rows = new ArrayList<String>();
      ListModel model = list.getModel();
      for (int i = 0; i < model.getSize(); i++) {
        rows.add((String) model.getElementAt(i));
      }
      return rows;
    });
  }

  /**
   * Finds the button by exact text on the event dispatch thread and throws an AssertionError if
   * none matches.
   */
  private static void click(Container container, String text) throws Exception {
    AbstractButton button = onEdt(() -> {
      for (AbstractButton b : find(container, AbstractButton.class)) {
        if (text.equals(b.getText())) {
          return b;
        }
      }
      throw new AssertionError("no button " + text);
    });
    // later, since a modal dialog it opens blocks the caller
    SwingUtilities.invokeLater(button::doClick);
  }

  /**
   * Waits up to the waitFor limit for a showing JDialog whose title equals the given text exactly.
   */
  private static JDialog waitForDialog(String title) throws Exception {
    return waitFor(() -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
          return (JDialog) window;
        }
      }
      return null;
    });
  }

  /**
   * Evaluates the condition on the event dispatch thread every 20 ms for up to 20 s. Any value
   * other than null or Boolean.FALSE counts as done, so one helper serves both boolean checks and
   * lookups that return the component found.
   */
  private static <T> T waitFor(Callable<T> condition) throws Exception {
    long deadline = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < deadline) {
      T value = onEdt(condition);
      if (value != null && !Boolean.FALSE.equals(value)) {
        return value;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }

  /**
   * Runs the callable directly when already on the event dispatch thread, since invokeAndWait
   * cannot be called there. Otherwise it wraps checked exceptions in a RuntimeException, which
   * invokeAndWait reports as an InvocationTargetException.
   */
  private static <T> T onEdt(Callable<T> callable) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) {
      return callable.call();
    }
    AtomicReference<T> result = new AtomicReference<T>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(callable.call());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return result.get();
  }

  /**
   * Depth-first over every descendant, each parent before its children, so index 0 is the first
   * match in that order.
   */
  private static <C extends Component> List<C> find(Container container, Class<C> type) {
    List<C> found = new ArrayList<C>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(find((Container) component, type));
      }
    }
    return found;
  }
}
