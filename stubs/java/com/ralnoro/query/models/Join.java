// Stand-in for the outside library class com.ralnoro.query.models.Join: how one query table joins the tables before it (type and conditions).
package com.ralnoro.query.models;

import java.util.Vector;

public class Join extends JoinRelationship {
    private Vector m_relationships = new Vector();

    public Join(Table table) {
        m_right = table;
    }

    /**
     * The join type for a table added to the left of the piece already built swaps LEFT and RIGHT,
     * since the query lists it after that piece.
     */
    public static int calculateJoinType(int parsedType, boolean appendToLeftPiece) {
        if (appendToLeftPiece && parsedType == 1) return 2;
        if (appendToLeftPiece && parsedType == 2) return 1;
        return parsedType;
    }

    public Table getTable() { return m_right; }

    public void addRelationship(JoinRelationship relationship) { m_relationships.addElement(relationship); }

    public int getRelationshipCount() { return m_relationships.size(); }

    public JoinRelationship getRelationship(int index) { return (JoinRelationship) m_relationships.elementAt(index); }
}
