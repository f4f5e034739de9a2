// Stand-in for the outside library class com.ralnoro.query.datasources.RelationshipList: the declared relationships of a table (the HRV data source has none).
package com.ralnoro.query.datasources;

public class RelationshipList {
    public RelationshipList() { }
}
