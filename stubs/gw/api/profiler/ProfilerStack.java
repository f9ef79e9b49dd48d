// Stand-in for the profiler's stack: a frame with its tag, call count and the frames it called.
package gw.api.profiler;

import java.util.ArrayList;
import java.util.List;

public class ProfilerStack {
  private final ProfilerTag _tag;
  private final long _count;
  private final List<ProfilerStack> _children = new ArrayList<ProfilerStack>();

  public ProfilerStack(ProfilerTag tag, long count) {
    _tag = tag;
    _count = count;
  }

  public ProfilerTag getTag() {
    return _tag;
  }

  /** How many times this frame was called from its parent frame. */
  public long getCount() {
    return _count;
  }

  public List<ProfilerStack> getChildren() {
    return _children;
  }

  public ProfilerStack addChild(ProfilerStack child) {
    _children.add(child);
    return child;
  }
}
