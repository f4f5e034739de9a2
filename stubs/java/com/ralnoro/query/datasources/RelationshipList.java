// Stand-in for the outside library class com.ralnoro.query.datasources.RelationshipList (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class RelationshipList {
    public RelationshipList() { }
}
