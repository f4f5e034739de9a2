// Stand-in for the outside library class com.ralnoro.rmi.J2BaseClient: the base of the _rprxJ2<X>
// proxies. A new instance is the host's plain servant (see Servant); the proxies call its methods
// by name through the request utility (AfRequestInterface) and read attributes from its handle.
package com.ralnoro.rmi;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.net.server.AfRequestInterface;
import com.ralnoro.net.server.RemoteSasException;

import java.util.ArrayList;
import java.util.List;

public class J2BaseClient extends RemoteBaseClient {
    /** The argument mode of the return slot, which the proxies add first. */
    private static final int RETURN_SLOT = 12;

    private String localName;
    private Object servant;

    public J2BaseClient() { }

    public void _RemoteObject_newInstance() throws Exception { servant = newServant(localName); }

    public Object _RemoteObject_getSCLHandle() { return servant; }

    public Object _RemoteObject_getUtility() { return new Request(); }

    /** No argument is updated in place: arguments go in by value. */
    public boolean _RemoteObject_updateParms() { return false; }

    public String getCharacterAttributeValue(Object handle, String attribute) throws RemoteSasException {
        try {
            return (String) handle.getClass().getMethod(attribute).invoke(handle);
        } catch (ReflectiveOperationException e) {
            throw new RemoteSasException("attribute " + attribute + ": " + e);
        }
    }

    public Object _RemoteObject_enter(String method) throws RemoteSasException, ServerBusyTimeoutException { return null; }

    public void _RemoteObject_exit(String method, Object context) { }

    public void _RemoteObject_broadcast(java.io.IOException e) { System.err.println(e); }

    public void _RemoteObject_setCatalog(String catalog) { }

    public void _RemoteObject_setLocalName(String name) { localName = name; }

    public void _RemoteObject_setName(String name) { }

    public void _RemoteObject_setReuseSingleDelegate(boolean reuse) { }

    public void stop() { servant = null; }

    /** Calls a servant method by name with the arguments added; lists travel as bytes. */
    private class Request implements AfRequestInterface {
        private final List<Object> args = new ArrayList<>();
        private Object result;

        public void clearArguments() { args.clear(); result = null; }

        public void addStringArgument(String value, int mode) { if (mode != RETURN_SLOT) args.add(value); }

        public void addListArgument(HListInterface list, int mode) { if (mode != RETURN_SLOT) args.add(list); }

        public void invokeRemoteMethod(String method) throws RemoteSasException {
            try {
                for (java.lang.reflect.Method m : servant.getClass().getMethods()) {
                    if (!m.getName().equals(method) || m.getParameterCount() != args.size()) continue;
                    Object[] a = args.toArray();
                    for (int i = 0; i < a.length; i++)
                        if (a[i] instanceof HListInterface) a[i] = Servant.toBytes((HListInterface) a[i]);
                    result = m.invoke(servant, a);
                    if (result instanceof byte[]) result = Servant.toList((byte[]) result);
                    return;
                }
            } catch (Exception e) {
                throw new RemoteSasException(method + ": " + e);
            }
            throw new RemoteSasException("no method " + method);
        }

        public String getStringArgument() { return (String) result; }

        public HListInterface getListArgument() { return (HListInterface) result; }
    }
}
