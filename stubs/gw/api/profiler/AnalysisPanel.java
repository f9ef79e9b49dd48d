// Stand-in for the profiler viewer's analysis area: a tab per analysis of one profiler stack.
package gw.api.profiler;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AnalysisPanel extends JPanel {
  private final JTabbedPane _analysisPicker = new JTabbedPane();
  private final ProfilerDataSource _profilerDataSource;
  private final ProfilerStack _profilerStack;

  public interface AnalysisViewerPanelProvider {
    AnalysisViewerPanel createPanel(JTabbedPane analysisPicker, ProfilerDataSource profilerDataSource, ProfilerStack profilerStack);
  }

  public AnalysisPanel(ProfilerDataSource profilerDataSource, ProfilerStack profilerStack) {
    super(new BorderLayout());
    _profilerDataSource = profilerDataSource;
    _profilerStack = profilerStack;
    add(_analysisPicker, BorderLayout.CENTER);
  }

  /** Has the provider make its panel for this panel's stack and shows it in a new tab. */
  public AnalysisViewerPanel addAnalysis(String title, AnalysisViewerPanelProvider provider) {
    AnalysisViewerPanel panel = provider.createPanel(_analysisPicker, _profilerDataSource, _profilerStack);
    _analysisPicker.addTab(title, panel);
    _analysisPicker.setSelectedComponent(panel);
    return panel;
  }
}
