// Stand-in for the outside library class com.ralnoro.sasserver.metabaselist.MetabaseListInterface (skeleton: to be filled).
package com.ralnoro.sasserver.metabaselist;

public interface MetabaseListInterface {

}
