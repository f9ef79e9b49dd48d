/*
 * Tests FindIterationAnalyzer on a small profiler call tree and, through Swing, the viewer panel
 * that runs it. The analyzer turns the tree into IterationInfoNodes, and each leaf node writes one
 * caller path, so paths() joins the leaves into lines to compare. The GUI test types thresholds
 * into the panel's text field and polls on the event dispatch thread until the wait dialog closes
 * and the results show. It also checks that the results change only on that thread and that bad
 * input opens an error dialog while the earlier results stay.
 */
package gw.api.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class FindIterationAnalyzerTest {
  /**
   * Used to check that repeated analyses leave exactly one header label in the panel.
   */
  private static final String HEADER = "Frames that call other frames iteratively";

  /** A calls B 5 times, B calls C 2 times, A calls D once and D calls E 4 times. */
  private static ProfilerStack buildStack() {
    ProfilerStack a = new ProfilerStack(new ProfilerTag("A"), 1);
    ProfilerStack b = a.addChild(new ProfilerStack(new ProfilerTag("B"), 5));
    b.addChild(new ProfilerStack(new ProfilerTag("C"), 2));
    a.addChild(new ProfilerStack(new ProfilerTag("D"), 1)).addChild(new ProfilerStack(new ProfilerTag("E"), 4));
    return a;
  }

  /**
   * The threshold counts as reached when it is equal: with 2, C (called 2 times) is listed along
   * with B (5) and E (4). D is called once, so it appears only as a "calls" step toward E. With 6,
   * nothing is listed and the root has no children.
   */
  @Test
  public void analysisListsEachIteratedFrameBelowItsCallers() {
    assertEquals("A --iterates over--> B\nA --calls--> B --iterates over--> C\nA --calls--> D --iterates over--> E\n",
        paths(new FindIterationAnalyzer(2).analyze(buildStack())));
    IterationInfoNode root = new FindIterationAnalyzer(6).analyze(buildStack());
    assertTrue("nothing iterates 6 times", root.isLeaf());
  }

  private static String paths(IterationInfoNode node) {
    StringWriter out = new StringWriter();
    writeLeaves(node, new PrintWriter(out));
    return out.toString();
  }

  /**
   * Only leaves are written, one path per line, depth first in child order.
   */
  private static void writeLeaves(IterationInfoNode node, PrintWriter writer) {
    if (node.isLeaf()) {
      node.writeAnalysis(writer);
      writer.print('\n');
    }
    for (IterationInfoNode child : node.getChildren()) {
      writeLeaves(child, writer);
    }
    writer.flush();
  }

  /**
   * Skipped on a headless machine. All Swing objects are built inside invokeAndWait, so they are
   * created on the event dispatch thread.
   */
  @Test
  public void viewerPanelShowsTheIterationsTyped() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    AnalysisPanel analysisPanel = new AnalysisPanel(new ProfilerDataSource(), buildStack());
    AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
    AtomicReference<AnalysisViewerPanel> panel = new AtomicReference<AnalysisViewerPanel>();
    AtomicBoolean changedOffEdt = new AtomicBoolean();
    SwingUtilities.invokeAndWait(() -> {
      frame.set(new JFrame("Analysis"));
      frame.get().add(analysisPanel);
      panel.set(analysisPanel.addAnalysis("Iterations", FindIterationAnalyzerViewerPanel.PROVIDER));
      Container results = (Container) ((BorderLayout) panel.get().getLayout()).getLayoutComponent(BorderLayout.CENTER);
      results.addContainerListener(new ContainerAdapter() {
        @Override
        public void componentAdded(ContainerEvent e) {
          // compareAndSet from false means one addition off the event dispatch thread leaves the
          // flag true for good.
          changedOffEdt.compareAndSet(false, !SwingUtilities.isEventDispatchThread());
        }
      });
      frame.get().setSize(600, 400);
      frame.get().setVisible(true);
    });
    try {
      // Threshold 3 lists B (5) and E (4) but not C (2). The wait dialog must show first, then the
      // text containing "B" is awaited.
      type(panel.get(), "3");
      waitFor(() -> PleaseWaitDialogBox.INSTANCE.isVisible());
      String text = waitForText(panel.get(), "B");
      assertEquals("A --iterates over--> B\nA --calls--> D --iterates over--> E\n", text);

      type(panel.get(), "2");
      text = waitForText(panel.get(), "C");
      assertTrue(text, text.contains("A --calls--> B --iterates over--> C\n"));
      // After a second analysis there is still one header label and one text area, so the old
      // results were replaced rather than stacked.
      assertEquals(1, onEdt(() -> find(panel.get(), JLabel.class, HEADER).size()).intValue());
      assertEquals(1, onEdt(() -> find(panel.get(), JTextArea.class, null).size()).intValue());
      assertFalse("the results changed off the event dispatch thread", changedOffEdt.get());

      // Input that is not a number opens a JOptionPane dialog showing the NumberFormatException.
      // Once it is disposed, the earlier results must still be there.
      type(panel.get(), "x");
      JDialog dialog = waitFor(() -> {
        for (Window window : Window.getWindows()) {
          if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class, null).isEmpty()) {
            return (JDialog) window;
          }
        }
        return null;
      });
      JOptionPane pane = onEdt(() -> find(dialog, JOptionPane.class, null).get(0));
      assertEquals("NumberFormatException: For input string: \"x\"", pane.getMessage());
      SwingUtilities.invokeAndWait(dialog::dispose);
      waitFor(() -> !PleaseWaitDialogBox.INSTANCE.isVisible());
      assertEquals(text, waitForText(panel.get(), "C"));
    } finally {
      SwingUtilities.invokeAndWait(() -> frame.get().dispose());
    }
  }

  /**
   * Waits until the previous wait dialog is gone before looking up the field and typing.
   */
  private static void type(AnalysisViewerPanel panel, String text) throws Exception {
    waitFor(() -> !PleaseWaitDialogBox.INSTANCE.isVisible());
    JTextField field = onEdt(() -> find(panel, JTextField.class, null).get(0));
    // later, since the modal wait dialog blocks the action's caller
    SwingUtilities.invokeLater(() -> {
      field.setText(text);
      field.postActionEvent();
    });
  }

  /** The analysis text once it contains the marker and the wait dialog is gone. */
  private static String waitForText(AnalysisViewerPanel panel, String marker) throws Exception {
    return waitFor(() -> {
      List<JTextArea> areas = find(panel, JTextArea.class, null);
      String text = areas.isEmpty() ? null : areas.get(0).getText();
      return text != null && text.contains(marker) && !PleaseWaitDialogBox.INSTANCE.isVisible() ? text : null;
    });
  }

  /**
   * Polls the condition on the event dispatch thread every 20 ms for up to 10 seconds. Null or
   * Boolean.FALSE means not ready yet, and a timeout throws AssertionError so the test fails.
   */
  private static <T> T waitFor(Callable<T> condition) throws Exception {
    long deadline = System.currentTimeMillis() + 10000;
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
   * Runs the callable on the event dispatch thread and hands its result back. A checked exception
   * is wrapped so it can leave the Runnable, and invokeAndWait then reports it as an
   * InvocationTargetException.
   */
  private static <T> T onEdt(Callable<T> callable) throws Exception {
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
   * Searches the container and all nested containers depth first. A non-null labelText casts each
   * match to JLabel, so it is only passed together with JLabel.class.
   */
  private static <C extends Component> List<C> find(Container container, Class<C> type, String labelText) {
    List<C> found = new ArrayList<C>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component) && (labelText == null || labelText.equals(((JLabel) component).getText()))) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(find((Container) component, type, labelText));
      }
    }
    return found;
  }
}
