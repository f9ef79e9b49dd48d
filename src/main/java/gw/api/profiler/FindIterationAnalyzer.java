package gw.api.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds frames that call another frame at least a given number of times. The result tree starts at
 * a root node; below it, the frames on the way to each such caller form a chain of caller nodes,
 * and the frame called iteratively hangs below its caller as an iterated node. For example, when
 * A calls B 5 times and B calls C 2 times, 2 iterations give Root > A (caller) > B (iterated) and
 * Root > A (caller) > B (caller) > C (iterated).
 */
public class FindIterationAnalyzer implements ProfilerStackAnalyzer<IterationInfoNode> {
  private final int _iterations;

  public FindIterationAnalyzer(int iterations) {
    _iterations = iterations;
  }

  public IterationInfoNode analyze(ProfilerStack stack) {
    IterationInfoNode root = new IterationInfoNode(null, false);
    analyze(new ArrayList<ProfilerStack>(Collections.singletonList(stack)), root,
        new IdentityHashMap<ProfilerStack, IterationInfoNode>());
    return root;
  }

  /**
   * Walks the frames depth first; path runs from the analyzed frame down to the current one. Each
   * call counted as iteration adds an iterated node below the current frame's caller node.
   */
  private void analyze(List<ProfilerStack> path, IterationInfoNode root, Map<ProfilerStack, IterationInfoNode> callerNodes) {
    ProfilerStack frame = path.get(path.size() - 1);
    for (ProfilerStack child : frame.getChildren()) {
      if (child.getCount() >= _iterations) {
        getCallerNode(path, path.size() - 1, root, callerNodes).addChild(new IterationInfoNode(child.getTag(), false));
      }
    }
    for (ProfilerStack child : frame.getChildren()) {
      path.add(child);
      analyze(path, root, callerNodes);
      path.remove(path.size() - 1);
    }
  }

  /**
   * The caller node of the frame at the given depth of the path, made on first use below the
   * caller node of the frame above it, so every frame on the way gets one.
   */
  private IterationInfoNode getCallerNode(List<ProfilerStack> path, int depth, IterationInfoNode root,
                                          Map<ProfilerStack, IterationInfoNode> callerNodes) {
    ProfilerStack frame = path.get(depth);
    IterationInfoNode node = callerNodes.get(frame);
    if (node == null) {
      node = new IterationInfoNode(frame.getTag(), true);
      (depth == 0 ? root : getCallerNode(path, depth - 1, root, callerNodes)).addChild(node);
      callerNodes.put(frame, node);
    }
    return node;
  }
}
