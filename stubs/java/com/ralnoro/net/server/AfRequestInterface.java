// Stand-in for the outside library class com.ralnoro.net.server.AfRequestInterface (skeleton: to be filled).
package com.ralnoro.net.server;

public interface AfRequestInterface {
    void addListArgument(com.ralnoro.collection.hlist.HListInterface p0, int p1);
    void addStringArgument(String p0, int p1);
    void clearArguments();
    com.ralnoro.collection.hlist.HListInterface getListArgument();
    String getStringArgument();
    void invokeRemoteMethod(String p0);
}
