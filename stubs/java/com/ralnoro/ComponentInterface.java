// Stand-in for the outside library class com.ralnoro.ComponentInterface (skeleton: to be filled).
package com.ralnoro;

public interface ComponentInterface {

}
