// Stand-in for the outside library class com.ralnoro.query.visuals.ConnectionPropertiesDefiner: the connection dialog of a data source (the HRV data source has none).
package com.ralnoro.query.visuals;

public class ConnectionPropertiesDefiner {
    public ConnectionPropertiesDefiner() { }
}
