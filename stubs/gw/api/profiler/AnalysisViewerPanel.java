// Stand-in for the profiler viewer's base class of analysis panels.
package gw.api.profiler;

import javax.swing.JPanel;

public abstract class AnalysisViewerPanel extends JPanel {
}
