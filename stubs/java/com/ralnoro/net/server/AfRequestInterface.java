// Stand-in for the outside library interface com.ralnoro.net.server.AfRequestInterface: a request to a
// remote method by name (arguments added in order, the first being the return slot); implemented in
// J2BaseClient.
package com.ralnoro.net.server;

public interface AfRequestInterface {
    void addListArgument(com.ralnoro.collection.hlist.HListInterface p0, int p1);
    void addStringArgument(String p0, int p1);
    void clearArguments();
    com.ralnoro.collection.hlist.HListInterface getListArgument();
    String getStringArgument();
    void invokeRemoteMethod(String p0) throws RemoteSasException;
}
