/*
 * RMI skeleton that unpacks calls for _rprxRemoteFILEREFServer and runs them. dispatch resolves
 * the operation number, from the method hash when opnum is negative, and casts the target to the
 * server class. It then reads each argument from the call's input stream, releases that stream,
 * invokes the method and writes any result to the result stream. The index of each entry in the
 * operations array is its operation number, matching the switch cases, and getOperations hands out
 * a copy of that array.
 */
package com.ralnoro.hrv.fileref;

import com.ralnoro.rmi.RocfORBReferenceObject;
import com.ralnoro.rmi.RocfORBTree;

public final class _rprxRemoteFILEREFServer_Skel implements java.rmi.server.Skeleton
{
/**
 * Position here is the opnum used by both the hash table in dispatch and the switch cases, so
 * entries cannot be reordered or inserted without renumbering both.
 */
private static final java.rmi.server.Operation[] operations = 
{
new java.rmi.server.Operation("void _RemoteConstructor()"),
new java.rmi.server.Operation("java.lang.Object _RemoteObject_getChild(java.lang.Object)"),
new java.rmi.server.Operation("boolean _RemoteObject_getDebug()"),
new java.rmi.server.Operation("void _RemoteObject_getInstance()"),
new java.rmi.server.Operation("void _RemoteObject_main(java.lang.String[])"),
new java.rmi.server.Operation("void _RemoteObject_newInstance()"),
new java.rmi.server.Operation("void _RemoteObject_ping()"),
new java.rmi.server.Operation("void _RemoteObject_remove()"),
new java.rmi.server.Operation("void _RemoteObject_setCatalog(java.lang.String)"),
new java.rmi.server.Operation("void _RemoteObject_setDebug(boolean)"),
new java.rmi.server.Operation("void _RemoteObject_setReuseSingleDelegate(boolean)"),
new java.rmi.server.Operation("void _RemoteObject_setRocforbProperties(java.util.Properties)"),
new java.rmi.server.Operation("void _RemoteObject_setSCLHandle(int)"),
new java.rmi.server.Operation("void _RemoteObject_setupServer(java.lang.String, int)"),
new java.rmi.server.Operation("int _RemoteObject_stop()"),
new java.rmi.server.Operation("java.lang.String getDescription()"),
new java.rmi.server.Operation("java.lang.String getPathname(java.lang.String)")
};
/**
 * Checked only when the caller supplies a non-negative opnum, so that both sides agree on the
 * interface.
 */
private static final long interfaceHash = 5689266700504565106L;
public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws Exception{
// A negative opnum means the caller names the method by its hash, which is mapped to the matching
// array index; a hash not in the table is rejected before the server is touched.
if (opnum < 0) {
if (hash == -5199875678920894227L) opnum = 0;
else if (hash == 308331550055844892L) opnum = 1;
else if (hash == 4854996383705586553L) opnum = 2;
else if (hash == 6796247591107237314L) opnum = 3;
else if (hash == -5354695543104115385L) opnum = 4;
else if (hash == -3853446403215567856L) opnum = 5;
else if (hash == -9054168509597342716L) opnum = 6;
else if (hash == 8367588088563240438L) opnum = 7;
else if (hash == 8008797711729975902L) opnum = 8;
else if (hash == 3629213287270341288L) opnum = 9;
else if (hash == -4924839771417554384L) opnum = 10;
else if (hash == -3271335873741549466L) opnum = 11;
else if (hash == -2221806179622712256L) opnum = 12;
else if (hash == 1166251428931938567L) opnum = 13;
else if (hash == 3742948948363360250L) opnum = 14;
else if (hash == 6422245352532609268L) opnum = 15;
else if (hash == -8100477741422977190L) opnum = 16;
else throw new java.rmi.UnmarshalException("invalid method hash");
}
else {
// With an explicit opnum, the whole interface hash must match or the call is refused.
if(hash != interfaceHash) throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
}
// Throws ClassCastException if the dispatched object is not this server class.
_rprxRemoteFILEREFServer server = (_rprxRemoteFILEREFServer) obj;
switch (opnum) {
case 0: // _RemoteConstructor()
{
// There are no arguments to read, so the input stream is released at once, before the method runs.
call.releaseInputStream();
server._RemoteConstructor();
try {
// getResultStream(true) marks a normal return; for void methods nothing is written after it.
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
// A failure to open the result stream after the method has already run is reported as a
// MarshalException.
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 1: // _RemoteObject_getChild(Object)
{
java.lang.Object arg0;
try {
java.io.ObjectInput in = call.getInputStream();
// Object arguments come back through readObject, which also needs the argument's class to be
// loadable on this side.
arg0 = (java.lang.Object) in.readObject();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
}
catch (java.lang.ClassNotFoundException ex) {
// A class that cannot be loaded here is reported the same way as a broken stream.
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
// Released in finally so the stream is freed whether or not reading succeeded, and always before
// the server method runs.
call.releaseInputStream();
}
// The server is cast to RocfORBTree for this call, so it must implement that type.
java.lang.Object result = ((RocfORBTree) server)._RemoteObject_getChild(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
out.writeObject(result);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 2: // _RemoteObject_getDebug()
{
call.releaseInputStream();
// Inherited from RMIBaseServer; the boolean result is written as a primitive.
boolean result = ((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_getDebug();
try {
java.io.ObjectOutput out = call.getResultStream(true);
out.writeBoolean(result);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 3: // _RemoteObject_getInstance()
{
call.releaseInputStream();
server._RemoteObject_getInstance();
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 4: // _RemoteObject_main(String[])
{
java.lang.String[] arg0;
try {
java.io.ObjectInput in = call.getInputStream();
arg0 = (java.lang.String[]) in.readObject();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
}
catch (java.lang.ClassNotFoundException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_main(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 5: // _RemoteObject_newInstance()
{
call.releaseInputStream();
server._RemoteObject_newInstance();
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 6: // _RemoteObject_ping()
{
// The ping sends back only the normal-return marker.
call.releaseInputStream();
((RocfORBReferenceObject) server)._RemoteObject_ping();
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 7: // _RemoteObject_remove()
{
call.releaseInputStream();
((RocfORBTree) server)._RemoteObject_remove();
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 8: // _RemoteObject_setCatalog(String)
{
java.lang.String arg0;
try {
java.io.ObjectInput in = call.getInputStream();
arg0 = (java.lang.String) in.readObject();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
}
catch (java.lang.ClassNotFoundException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setCatalog(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 9: // _RemoteObject_setDebug(boolean)
{
boolean arg0;
try {
java.io.ObjectInput in = call.getInputStream();
// Primitive arguments use the matching typed read, so this readBoolean must pair with a
// writeBoolean on the calling side.
arg0 = in.readBoolean();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setDebug(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 10: // _RemoteObject_setReuseSingleDelegate(boolean)
{
boolean arg0;
try {
java.io.ObjectInput in = call.getInputStream();
arg0 = in.readBoolean();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setReuseSingleDelegate(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 11: // _RemoteObject_setRocforbProperties(Properties)
{
java.util.Properties arg0;
try {
java.io.ObjectInput in = call.getInputStream();
// A cast failure here would surface as ClassCastException, not UnmarshalException, since only
// IOException and ClassNotFoundException are caught.
arg0 = (java.util.Properties) in.readObject();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
}
catch (java.lang.ClassNotFoundException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setRocforbProperties(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 12: // _RemoteObject_setSCLHandle(int)
{
int arg0;
try {
java.io.ObjectInput in = call.getInputStream();
// readInt pairs with the caller's writeInt.
arg0 = in.readInt();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setSCLHandle(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 13: // _RemoteObject_setupServer(String, int)
{
java.lang.String arg0;
int arg1;
try {
java.io.ObjectInput in = call.getInputStream();
// Arguments are read in declaration order, the String before the int, matching the order the
// caller wrote them.
arg0 = (java.lang.String) in.readObject();
arg1 = in.readInt();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
}
catch (java.lang.ClassNotFoundException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setupServer(arg0, arg1);
try {
java.io.ObjectOutput out = call.getResultStream(true);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 14: // _RemoteObject_stop()
{
call.releaseInputStream();
// _RemoteObject_stop returns an int, which is written back with writeInt.
int result = ((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_stop();
try {
java.io.ObjectOutput out = call.getResultStream(true);
out.writeInt(result);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 15: // getDescription()
{
call.releaseInputStream();
// Goes through the server's own getDescription, so its enter and exit bracket applies here too.
java.lang.String result = server.getDescription();
try {
java.io.ObjectOutput out = call.getResultStream(true);
out.writeObject(result);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
case 16: // getPathname(String)
{
java.lang.String arg0;
try {
java.io.ObjectInput in = call.getInputStream();
// A null filename deserializes as null and is passed on unchanged.
arg0 = (java.lang.String) in.readObject();
}
catch(java.io.IOException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
}
catch (java.lang.ClassNotFoundException ex) {
throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
} finally {
call.releaseInputStream();
}
java.lang.String result = server.getPathname(arg0);
try {
java.io.ObjectOutput out = call.getResultStream(true);
// A null result is serialized as null for the caller.
out.writeObject(result);
}
catch(java.io.IOException ex) {
throw new java.rmi.MarshalException("error marshalling return", ex);
}
break;
}
default:
// An opnum outside 0 to 16 matches no case and is rejected.
throw new java.rmi.UnmarshalException("invalid method number");
}
}
/**
 * Returns a copy so callers cannot reorder or replace entries in the shared static array.
 */
public java.rmi.server.Operation[] getOperations() { 
// Any Throwable from the copy is rethrown unchanged through sneakyThrow, since this method
// declares no checked exceptions.
try{ return (java.rmi.server.Operation[]) operations.clone();
} catch (java.lang.Throwable t ) { throw sneakyThrow(t); }
}
/**
 * T is inferred as an unchecked type at the call site, so the unchecked cast lets any Throwable
 * escape without a throws clause; the RuntimeException return type only lets callers write throw
 * sneakyThrow(t).
 */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }
}
