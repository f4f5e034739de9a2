// Part of the host stand-in (the analytics server is not rebuilt): the base of the plain servants
// com.ralnoro.hrv.<x>.<X> behind the remote objects. A servant is made on a host workspace and
// reached through the tree's corba tie (IOM proxy), AfRequestInterface (J2 proxy) or, in an RMI
// server, through an IOM proxy of its own. Lists travel as bytes (a serialized HList).
package com.ralnoro.rmi;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.iom.SAS.Workspace;

import java.io.*;

public abstract class Servant {
    protected final Workspace workspace;

    protected Servant(Workspace workspace) { this.workspace = workspace; }

    public static byte[] toBytes(HListInterface list) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(b)) {
            o.writeObject(list);
        }
        return b.toByteArray();
    }

    public static HListInterface toList(byte[] bytes) throws IOException {
        try (ObjectInputStream i = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (HListInterface) i.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
