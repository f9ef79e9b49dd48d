package gw.api.profiler;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * Represents information on loops and caller-callee relationships created by a gw.api.profiler.FindIterationAnalyzer.
 */
public class IterationInfoNode implements TreeNode {
  private final ProfilerTag _tag;
  private final boolean _caller;
  private final String _description;
  private IterationInfoNode _parent;
  private final List<IterationInfoNode> _children;
  private final Map<ProfilerTag, IterationInfoNode> _childrenMap;

  /**
   * A null tag marks the root. Its description is "Root", and writeAnalysis prints nothing for it.
   */
  public IterationInfoNode( final ProfilerTag tag, final boolean caller ) {
    _tag = tag;
    _caller = caller;
    if ( _tag == null ) {
      _description = "Root";
    }
    else {
      // For example, a tag named foo with caller set gives "foo (caller)".
      _description = _tag.getName() + " (" + ( caller ? "caller" : "iterated" ) + ")";
    }
    _children = new ArrayList<IterationInfoNode>();
    _childrenMap = new HashMap<ProfilerTag, IterationInfoNode>();
  }

  public ProfilerTag getProfilerTag() {
    return _tag;
  }

  public IterationInfoNode getParent() {
    return _parent;
  }

  private void setParent( final IterationInfoNode parent ) {
    _parent = parent;
  }

  public IterationInfoNode getChild( final ProfilerTag tag ) {
    return _childrenMap.get( tag );
  }

  /**
   * A node can have only one parent, so re-adding a child throws. If two children share a tag,
   * both stay in the list but getChild returns the one added last.
   */
  public void addChild( final IterationInfoNode child ) {
    if ( child.getParent() != null ) {
      throw new IllegalStateException( "Node already has a parent: " + child.getProfilerTag().getName() );
    }
    _children.add( child );
    _childrenMap.put( child.getProfilerTag(), child );
    child.setParent( this );
  }

  /**
   * Returns the backing list. Changes made through it update neither the tag map nor the parent
   * links.
   */
  public List<IterationInfoNode> getChildren() {
    return _children;
  }

  // TreeNode interface implementation

  public TreeNode getChildAt( final int childIndex ) {
    return _children.get( childIndex );
  }

  public int getChildCount() {
    return _children.size();
  }

  public int getIndex( final TreeNode node ) {
    int index = 0;
    for ( IterationInfoNode child : _children ) {
      // The class does not override equals, so this matches by identity. A node that is not a
      // child gives -1.
      if ( child.equals( node ) ) {
        return index;
      }
      else {
        index++;
      }
    }

    return -1;
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return _children.isEmpty();
  }

  @SuppressWarnings( { "unchecked" } )
  public Enumeration children() {
    return Collections.enumeration( _children );
  }

  @Override
  public String toString() {
    return _description;
  }

  /**
   * Prints myself and any parents up to the root to the given writer.
   * @param writer the writer to print to
   */
  protected void writeAnalysis(final PrintWriter writer) {
    // The ancestors print first, so the output reads from the root down. A child of the root
    // prints only its tag name, with no arrow. The arrow shows this node's own caller flag. For
    // example, Root > A > B(iterated) prints "A --iterates over--> B".
    if (getParent() != null) {
      //if we have a parent, print my parent
      getParent().writeAnalysis(writer);
      if (getParent().getProfilerTag() != null) {
        //root will have no profiler tag, which means that we don't want to print something that we iterate over)
        if (_caller){
          writer.print(" --calls--> ");
        } else {
          writer.print(" --iterates over--> ");
        }
      }
      writer.print(_tag.getName());
    }
  }

}
