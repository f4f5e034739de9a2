// Stand-in for the outside library interface com.ralnoro.ComponentInterface: marker type of the remote-object proxies.
package com.ralnoro;

public interface ComponentInterface {

}
