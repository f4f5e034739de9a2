// Stand-in for the outside library interface com.ralnoro.mdtable.StaticNodeStyleInterface: marks a node drawn in the total style (the _Total_ members).
package com.ralnoro.mdtable;

public interface StaticNodeStyleInterface {

}
