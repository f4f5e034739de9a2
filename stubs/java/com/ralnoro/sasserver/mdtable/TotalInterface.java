// Stand-in for the outside library interface com.ralnoro.sasserver.mdtable.TotalInterface: a level whose total can be shown (the levels of the plain cube).
package com.ralnoro.sasserver.mdtable;

public interface TotalInterface {

}
