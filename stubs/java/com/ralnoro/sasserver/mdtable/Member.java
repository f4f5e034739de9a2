// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Member (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public class Member {
    public Member() { }
    public String getLabel() throws com.ralnoro.table.TableException { throw new UnsupportedOperationException("Member.getLabel"); }
    public int getSortOrder() { throw new UnsupportedOperationException("Member.getSortOrder"); }
    public boolean isComputedValue() { throw new UnsupportedOperationException("Member.isComputedValue"); }
    public void setTopBottomN(int p0) { throw new UnsupportedOperationException("Member.setTopBottomN"); }
    public void sort(int p0) { throw new UnsupportedOperationException("Member.sort"); }
}
