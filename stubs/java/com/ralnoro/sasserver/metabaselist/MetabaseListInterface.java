// Stand-in for the outside library interface com.ralnoro.sasserver.metabaselist.MetabaseListInterface: a list of MDDB metabases (used as a type only).
package com.ralnoro.sasserver.metabaselist;

public interface MetabaseListInterface {

}
