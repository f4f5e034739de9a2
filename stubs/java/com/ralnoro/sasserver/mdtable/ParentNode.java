// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.ParentNode (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public class ParentNode extends com.ralnoro.sasserver.mdtable.Member {
    public ParentNode() { }
    public String getName() { throw new UnsupportedOperationException("ParentNode.getName"); }
    public Object getParent() { throw new UnsupportedOperationException("ParentNode.getParent"); }
}
