/*
 * Builds a profiler analysis tab where the user types an iteration count and presses Enter to run
 * an analysis on the captured profiler stack. The analyzer is built by reflection through the type
 * system, runs as the work of the shared wait dialog, and its result tree is printed leaf path by
 * leaf path into a read-only text area. A one-element array holds the current result view, so each
 * later run replaces it.
 */
package gw.api.profiler;

import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;
import gw.util.StreamUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Represents a FindIterationAnalyzer analysis viewer.
 */
@SuppressWarnings({"RawUseOfParameterizedType"})
class FindIterationAnalyzerViewerPanel extends AnalysisViewerPanel {

  // Only the stack reaches the panel; the tab picker and data source are ignored.
  public static AnalysisPanel.AnalysisViewerPanelProvider PROVIDER = new AnalysisPanel.AnalysisViewerPanelProvider() {
    public AnalysisViewerPanel createPanel(final JTabbedPane analysisPicker,
                                           final ProfilerDataSource profilerDataSource,
                                           final ProfilerStack profilerStack) {
      return new FindIterationAnalyzerViewerPanel(profilerStack);
    }
  };

  private static final IConstructorInfo ANALYZER_CONSTRUCTOR;

  static {
    // The constructor is looked up once, when the class initializes, so each run only has to
    // invoke it with the parsed count.
    final IType type = TypeSystem.getByFullName("gw.api.profiler.FindIterationAnalyzer");
    final ITypeInfo typeInfo = type.getTypeInfo();
    ANALYZER_CONSTRUCTOR = typeInfo.getConstructor(new IType[]{JavaTypes.pINT()});
  }

  private FindIterationAnalyzerViewerPanel(final ProfilerStack profilerStack) {
    //now that we are here, added the uI components
    setLayout(new BorderLayout());
    final JPanel northPanel = new JPanel();
    add(northPanel, BorderLayout.NORTH);
    northPanel.setLayout(new BorderLayout());
    northPanel.add(new JLabel("Number of iterations to detect:"), BorderLayout.WEST);
    final JTextField iterationsTextField = new JTextField();
    northPanel.add(iterationsTextField, BorderLayout.CENTER);
    final JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BorderLayout());
    add(centerPanel, BorderLayout.CENTER);

    // A one-element array lets the anonymous listeners, which can only capture final locals, swap
    // the result view across runs.
    final JScrollPane[] scrollPane = new JScrollPane[1];
    iterationsTextField.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // The work may run away from the event dispatch thread, so every component change below is
        // posted with invokeLater.
        PleaseWaitDialogBox.INSTANCE.wait(SwingUtilities.getWindowAncestor(FindIterationAnalyzerViewerPanel.this), "Analyzing", new Runnable() {
          public void run() {
            final ProfilerStackAnalyzer<IterationInfoNode> analyzer;
            try {
              // Bad input such as "ten" throws NumberFormatException; it is caught with
              // constructor failures, shown as a message, and the previous results stay untouched.
              final int iterations = Integer.parseInt(iterationsTextField.getText());
              analyzer = (ProfilerStackAnalyzer<IterationInfoNode>) ANALYZER_CONSTRUCTOR.getConstructor().newInstance(iterations);
            } catch (final Exception exception) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(FindIterationAnalyzerViewerPanel.this, exception.getClass().getSimpleName() + ": " + exception.getMessage());
                }
              });
              return;
            }
            final IterationInfoNode root = analyzer.analyze(profilerStack);
            // The components change on the event dispatch thread; only the analysis runs here.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                //if we've been here before, then remove the old <JScrollPane>-component
                if (scrollPane[0] != null) {
                  centerPanel.remove(scrollPane[0]);
                }
                else {
                  centerPanel.add(new JLabel("Frames that call other frames iteratively"), BorderLayout.NORTH);
                }
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The writer is closed in the finally block so its buffered text reaches baos
                // before toByteArray reads it.
                final PrintWriter writer = new PrintWriter(StreamUtil.getOutputStreamWriter(baos));
                try {
                  writeAnalysis(root, writer);
                } finally {
                  writer.close();
                }
                final JTextArea textArea = new JTextArea(StreamUtil.toString(baos.toByteArray()));
                textArea.setEditable(false); //make it readonly
                scrollPane[0] = new JScrollPane(textArea);
                centerPanel.add(scrollPane[0], BorderLayout.CENTER);
                // Without revalidate the swapped-in scroll pane would not be laid out.
                centerPanel.revalidate();
              }
            });
          }
        });

      }
    });
    revalidate();
  }

  /**
   * Prints the paths to all leaves below the given iterationInfoNode to the given writer.
   *
   * @param iterationInfoNode The node to print.
   */
  private void writeAnalysis(final IterationInfoNode iterationInfoNode, final PrintWriter writer) {
    // Only leaves print, and each leaf writes its whole chain up to the root, so inner nodes show
    // up as prefixes. For Root→A→B and Root→A→C the output is two lines, "A --calls--> B" and "A
    // --calls--> C" (or "--iterates over--" for iterated nodes). A root with no children is itself
    // a leaf; it prints nothing and then one empty line.
    if (iterationInfoNode.isLeaf()) {
      iterationInfoNode.writeAnalysis(writer);
      writer.println();
    }

    for (final IterationInfoNode child : iterationInfoNode.getChildren()) {
      writeAnalysis(child, writer);
    }
  }
}
