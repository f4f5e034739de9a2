// Stand-in for the outside library class com.ralnoro.query.visuals.ConnectionPropertiesDefiner (skeleton: to be filled).
package com.ralnoro.query.visuals;

public class ConnectionPropertiesDefiner {
    public ConnectionPropertiesDefiner() { }
}
