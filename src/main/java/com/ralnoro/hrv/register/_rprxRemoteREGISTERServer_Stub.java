/*
 * Client-side RMI proxy that forwards each call on the register interface, and on the base
 * remote-object interfaces it implements, to a server object through the inherited RemoteRef field
 * ref. A static initializer picks one of two call paths once, when the class is loaded. The first
 * is the reflective RemoteRef.invoke, which takes a Method, an Object[] of arguments and a
 * per-method long. The second is the older newCall, invoke and done sequence, which indexes the
 * operations table and writes arguments to the call's stream by hand. Each interface method tests
 * the shared useNewInvoke flag first, so both paths must stay in step with the Method fields and
 * with the order of the operations array.
 */
package com.ralnoro.hrv.register;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.rmi.RMIBaseInterface;
import com.ralnoro.rmi.RocfORBReferenceObjectInterface;
import com.ralnoro.rmi.RocfORBTreeInterface;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteStub;
import java.util.Properties;

/**
 * Remote stub implementing com.ralnoro.hrv.register._rprxRemoteREGISTER.
 */
public final class _rprxRemoteREGISTERServer_Stub extends RemoteStub implements _rprxRemoteREGISTER, RMIBaseInterface, RocfORBTreeInterface, RocfORBReferenceObjectInterface, Remote {
    /**
     * Signature table for the older call path. Each fallback newCall passes its method's position
     * in this array as the operation number, so entries must keep this order. Inserting or moving
     * one entry shifts the numbers of every later method; for example, getDescription passes 17
     * because its signature is the eighteenth entry.
     */
    private static final Operation[] operations = {
	new Operation("void _RemoteConstructor()"),
	new Operation("java.lang.Object _RemoteObject_getChild(java.lang.Object)"),
	new Operation("boolean _RemoteObject_getDebug()"),
	new Operation("void _RemoteObject_getInstance()"),
	new Operation("void _RemoteObject_main(java.lang.String[])"),
	new Operation("void _RemoteObject_newInstance()"),
	new Operation("void _RemoteObject_ping()"),
	new Operation("void _RemoteObject_remove()"),
	new Operation("void _RemoteObject_setCatalog(java.lang.String)"),
	new Operation("void _RemoteObject_setDebug(boolean)"),
	new Operation("void _RemoteObject_setReuseSingleDelegate(boolean)"),
	new Operation("void _RemoteObject_setRocforbProperties(java.util.Properties)"),
	new Operation("void _RemoteObject_setSCLHandle(int)"),
	new Operation("void _RemoteObject_setupServer(java.lang.String, int)"),
	new Operation("int _RemoteObject_stop()"),
	new Operation("java.lang.String createUserDir(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String deleteUserDir(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String getDescription()"),
	new Operation("com.ralnoro.collection.hlist.HListInterface memList(java.lang.String)"),
	new Operation("java.lang.String registerMDDB(java.lang.String, java.lang.String, java.lang.String)"),
	new Operation("java.lang.String registerMetabase(java.lang.String, java.lang.String)")
    };
    
    /**
     * The same value is written as a literal in every fallback newCall rather than read from this
     * field, so changing the field alone does not change what those calls send.
     */
    private static final long interfaceHash = 1700443952267903397L;
    
    /**
     * Fixed stream version for the stub class itself; Java serialization compares it when a stub
     * is written and read back, and rejects a mismatch.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * True only when RemoteRef has invoke(Remote, Method, Object[], long) and every Method field
     * below resolved without NoSuchMethodException; false sends every interface method down the
     * operations-table path.
     */
    private static boolean useNewInvoke;
    /**
     * Method objects for the reflective path, each resolved once in the static block from the
     * interface that declares it. Their trailing numbers are not operations indexes; each method
     * passes its own index as a literal.
     */
    private static Method $method__RemoteConstructor_4;
    private static Method $method_getChild_5;
    private static Method $method_getDebug_3;
    private static Method $method_getInstance_1;
    private static Method $method_main_7;
    private static Method $method_newInstance_2;
    private static Method $method_ping_10;
    private static Method $method_remove_6;
    private static Method $method_setCatalog_9;
    private static Method $method_setDebug_13;
    private static Method $method_setReuseSingleDelegate_14;
    private static Method $method_setRocforbProperties_11;
    private static Method $method_setSCLHandle_15;
    private static Method $method_setupServer_16;
    private static Method $method_stop_12;
    private static Method $method_createUserDir_18;
    private static Method $method_deleteUserDir_19;
    private static Method $method_getDescription_20;
    private static Method $method_memList_21;
    private static Method $method_registerMDDB_22;
    private static Method $method_registerMetabase_23;
    /**
     * Class caches filled on first use: each lookup in the static block checks its field for null
     * and calls classForName only then, so a repeated type such as String is loaded once and
     * reused for later parameter lists.
     */
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class class$java$lang$Object$;
    static Class class$com$sas$hrv$register$_rprxRemoteREGISTER;
    static Class class$com$sas$rmi$RocfORBTreeInterface;
    static Class class$java$lang$Object;
    static Class class$com$sas$rmi$RMIBaseInterface;
    static Class class$com$sas$rmi$RemoteBaseInterface;
    static Class class$java$lang$String$;
    static Class class$com$sas$rmi$RocfORBReferenceObjectInterface;
    static Class class$java$lang$String;
    static Class class$java$util$Properties;
    
    // Uses the reflective RemoteRef.invoke when available and resolves the remote methods.
    static {
	// The Method returned here is discarded; only whether getMethod throws NoSuchMethodException
	// matters, because that decides which call path the stub uses.
	try {
	    ((class$java$rmi$server$RemoteRef != null) ? class$java$rmi$server$RemoteRef
	     : (class$java$rmi$server$RemoteRef
		= classForName("java.rmi.server.RemoteRef"))).getMethod
	    ("invoke",
	     (new Class[]
	      { ((class$java$rmi$Remote != null) ? class$java$rmi$Remote
		 : (class$java$rmi$Remote
		    = classForName("java.rmi.Remote"))),
		((class$java$lang$reflect$Method != null)
		 ? class$java$lang$reflect$Method
		 : (class$java$lang$reflect$Method
		    = classForName("java.lang.reflect.Method"))),
		((class$java$lang$Object$ != null)
		 ? class$java$lang$Object$
		 : (class$java$lang$Object$
		    = classForName("[Ljava.lang.Object;"))),
		long.class }));
	    // Set before the interface lookups, so if any later getMethod throws NoSuchMethodException
	    // the catch resets the flag and the stub never runs the reflective path with a null
	    // Method.
	    useNewInvoke = true;
	    $method__RemoteConstructor_4
		= ((class$com$sas$hrv$register$_rprxRemoteREGISTER != null)
		   ? class$com$sas$hrv$register$_rprxRemoteREGISTER
		   : (class$com$sas$hrv$register$_rprxRemoteREGISTER
		      = classForName("com.ralnoro.hrv.register._rprxRemoteREGISTER"))).getMethod("_RemoteConstructor", new Class[0]);
	    // getMethod matches parameter types exactly, not by assignability, so the Class array must
	    // hold Object itself to find a method declared with an Object parameter.
	    $method_getChild_5
		= ((class$com$sas$rmi$RocfORBTreeInterface != null)
		   ? class$com$sas$rmi$RocfORBTreeInterface
		   : (class$com$sas$rmi$RocfORBTreeInterface
		      = classForName("com.ralnoro.rmi.RocfORBTreeInterface"))).getMethod
		("_RemoteObject_getChild",
		 (new Class[]
		  { (class$java$lang$Object != null) ? class$java$lang$Object
		     : (class$java$lang$Object
			= classForName("java.lang.Object")) }));
	    $method_getDebug_3
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_getDebug", new Class[0]);
	    $method_getInstance_1
		= ((class$com$sas$rmi$RemoteBaseInterface != null)
		   ? class$com$sas$rmi$RemoteBaseInterface
		   : (class$com$sas$rmi$RemoteBaseInterface
		      = classForName("com.ralnoro.rmi.RemoteBaseInterface"))).getMethod("_RemoteObject_getInstance", new Class[0]);
	    // A String[] parameter is named by its array descriptor form, since Class.forName loads
	    // array classes only under that form.
	    $method_main_7
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod
		("_RemoteObject_main",
		 (new Class[]
		  { (class$java$lang$String$ != null) ? class$java$lang$String$
		     : (class$java$lang$String$
			= classForName("[Ljava.lang.String;")) }));
	    $method_newInstance_2
		= ((class$com$sas$rmi$RemoteBaseInterface != null)
		   ? class$com$sas$rmi$RemoteBaseInterface
		   : (class$com$sas$rmi$RemoteBaseInterface
		      = classForName("com.ralnoro.rmi.RemoteBaseInterface"))).getMethod("_RemoteObject_newInstance", new Class[0]);
	    $method_ping_10
		= ((class$com$sas$rmi$RocfORBReferenceObjectInterface
		    != null)
		   ? class$com$sas$rmi$RocfORBReferenceObjectInterface
		   : (class$com$sas$rmi$RocfORBReferenceObjectInterface
		      = classForName("com.ralnoro.rmi.RocfORBReferenceObjectInterface"))).getMethod("_RemoteObject_ping", new Class[0]);
	    $method_remove_6
		= ((class$com$sas$rmi$RocfORBTreeInterface != null)
		   ? class$com$sas$rmi$RocfORBTreeInterface
		   : (class$com$sas$rmi$RocfORBTreeInterface
		      = classForName("com.ralnoro.rmi.RocfORBTreeInterface"))).getMethod("_RemoteObject_remove", new Class[0]);
	    $method_setCatalog_9
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod
		("_RemoteObject_setCatalog",
		 (new Class[]
		  { (class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String")) }));
	    // Primitive parameters are given as boolean.class or int.class; a wrapper class here would
	    // not match, and the resulting NoSuchMethodException would switch the whole stub to the
	    // fallback path.
	    $method_setDebug_13
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod
		("_RemoteObject_setDebug",
		 (new Class[] { boolean.class }));
	    $method_setReuseSingleDelegate_14
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod
		("_RemoteObject_setReuseSingleDelegate",
		 (new Class[] { boolean.class }));
	    $method_setRocforbProperties_11
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod
		("_RemoteObject_setRocforbProperties",
		 (new Class[]
		  { (class$java$util$Properties != null) ? class$java$util$Properties
		     : (class$java$util$Properties
			= classForName("java.util.Properties")) }));
	    $method_setSCLHandle_15
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod
		("_RemoteObject_setSCLHandle",
		 (new Class[] { int.class }));
	    $method_setupServer_16
		= ((class$com$sas$rmi$RemoteBaseInterface != null)
		   ? class$com$sas$rmi$RemoteBaseInterface
		   : (class$com$sas$rmi$RemoteBaseInterface
		      = classForName("com.ralnoro.rmi.RemoteBaseInterface"))).getMethod
		("_RemoteObject_setupServer",
		 (new Class[]
		  { (class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String")),
		    int.class }));
	    $method_stop_12
		= ((class$com$sas$rmi$RMIBaseInterface != null)
		   ? class$com$sas$rmi$RMIBaseInterface
		   : (class$com$sas$rmi$RMIBaseInterface
		      = classForName("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_stop", new Class[0]);
	    // The Class array order must follow the declared parameter order; two String entries here
	    // match createUserDir(String, String).
	    $method_createUserDir_18
		= ((class$com$sas$hrv$register$_rprxRemoteREGISTER != null)
		   ? class$com$sas$hrv$register$_rprxRemoteREGISTER
		   : (class$com$sas$hrv$register$_rprxRemoteREGISTER
		      = classForName("com.ralnoro.hrv.register._rprxRemoteREGISTER"))).getMethod
		("createUserDir",
		 (new Class[]
		  { (class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String")),
		    ((class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String"))) }));
	    $method_deleteUserDir_19
		= ((class$com$sas$hrv$register$_rprxRemoteREGISTER != null)
		   ? class$com$sas$hrv$register$_rprxRemoteREGISTER
		   : (class$com$sas$hrv$register$_rprxRemoteREGISTER
		      = classForName("com.ralnoro.hrv.register._rprxRemoteREGISTER"))).getMethod
		("deleteUserDir",
		 (new Class[]
		  { (class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String")),
		    ((class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String"))) }));
	    $method_getDescription_20
		= ((class$com$sas$hrv$register$_rprxRemoteREGISTER != null)
		   ? class$com$sas$hrv$register$_rprxRemoteREGISTER
		   : (class$com$sas$hrv$register$_rprxRemoteREGISTER
		      = classForName("com.ralnoro.hrv.register._rprxRemoteREGISTER"))).getMethod("getDescription", new Class[0]);
	    $method_memList_21
		= ((class$com$sas$hrv$register$_rprxRemoteREGISTER != null)
		   ? class$com$sas$hrv$register$_rprxRemoteREGISTER
		   : (class$com$sas$hrv$register$_rprxRemoteREGISTER
		      = classForName("com.ralnoro.hrv.register._rprxRemoteREGISTER"))).getMethod
		("memList",
		 (new Class[]
		  { (class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String")) }));
	    $method_registerMDDB_22
		= ((class$com$sas$hrv$register$_rprxRemoteREGISTER != null)
		   ? class$com$sas$hrv$register$_rprxRemoteREGISTER
		   : (class$com$sas$hrv$register$_rprxRemoteREGISTER
		      = classForName("com.ralnoro.hrv.register._rprxRemoteREGISTER"))).getMethod
		("registerMDDB",
		 (new Class[]
		  { (class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String")),
		    ((class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String"))),
		    ((class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String"))) }));
	    $method_registerMetabase_23
		= ((class$com$sas$hrv$register$_rprxRemoteREGISTER != null)
		   ? class$com$sas$hrv$register$_rprxRemoteREGISTER
		   : (class$com$sas$hrv$register$_rprxRemoteREGISTER
		      = classForName("com.ralnoro.hrv.register._rprxRemoteREGISTER"))).getMethod
		("registerMetabase",
		 (new Class[]
		  { (class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String")),
		    ((class$java$lang$String != null) ? class$java$lang$String
		     : (class$java$lang$String
			= classForName("java.lang.String"))) }));
	} catch (NoSuchMethodException e) {
	    // Also reached when a lookup fails partway, leaving the Method fields assigned before it
	    // set but unused.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves ref unset; RemoteObject's deserialization reads the reference back in, which is how a
     * stub built this way gets one.
     */
    public _rprxRemoteREGISTERServer_Stub() {
    }
    
    /**
     * Binds the stub to the given RemoteRef; every interface method sends its call through it.
     */
    public _rprxRemoteREGISTERServer_Stub(java.rmi.server.RemoteRef r) {
	super(r);
    }
    
    /**
     * Has no arguments and no result, so the call only reports completion or an exception. Because
     * it declares Exception, anything ref.invoke rethrows from the server reaches the caller
     * unwrapped.
     */
    public void _RemoteConstructor()
	throws Exception, java.rmi.RemoteException {
	// null stands for an empty argument list on the reflective path.
	if (useNewInvoke)
	    ref.invoke(this, $method__RemoteConstructor_4, null,
		       -5199875678920894227L);
	else {
	    // Operation 0 matches the first entry in operations.
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 0, 1700443952267903397L);
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * Declares only RemoteException, so the outer catches rethrow runtime and remote exceptions
     * unchanged and wrap any other checked exception. The fallback path writes the key, invokes,
     * then reads the returned object.
     */
    public Object _RemoteObject_getChild(Object key)
	throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke)
		return ref.invoke(this, $method_getChild_5,
				  new Object[] { key },
				  308331550055844892L);
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 1, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		// Object streams accept null, so a null key is sent as a null reference.
		objectoutput.writeObject(key);
	    } catch (java.io.IOException ioexception) {
		// A write failure means the call was never sent, so it is reported as MarshalException
		// rather than a server-side error.
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    // Sends the call and waits; an exception thrown by the remote method is rethrown from
	    // here.
	    ref.invoke(call);
	    Object object;
	    try {
		java.io.ObjectInput objectinput = call.getInputStream();
		object = objectinput.readObject();
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      classnotfoundexception);
	    } finally {
		// Runs after every read, successful or not, so RemoteRef always gets the call back once
		// the result has been handled.
		ref.done(call);
	    }
	    return object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    // For example, a checked exception thrown by the remote method becomes an
	    // UnexpectedException whose cause is the original exception.
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * Returns a primitive, so each path unpacks it differently: the reflective path casts a boxed
     * result, and the fallback path reads the raw value from the stream.
     */
    public boolean _RemoteObject_getDebug()
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke) {
	    Object object = ref.invoke(this, $method_getDebug_3, null,
				       4854996383705586553L);
	    // The reflective path returns a primitive result boxed, so a boolean arrives as Boolean
	    // and is unwrapped here.
	    return ((Boolean) object).booleanValue();
	}
	java.rmi.server.RemoteCall call
	    = ref.newCall(this, operations, 2, 1700443952267903397L);
	ref.invoke(call);
	boolean bool;
	try {
	    java.io.ObjectInput objectinput = call.getInputStream();
	    // The older protocol sends primitive results raw, so this reads them with readBoolean, not
	    // readObject.
	    bool = objectinput.readBoolean();
	} catch (java.io.IOException ioexception) {
	    throw new java.rmi.UnmarshalException("error unmarshalling return",
						  ioexception);
	} finally {
	    ref.done(call);
	}
	return bool;
    }
    
    /**
     * No arguments and no result; the call only reports completion or an exception, using
     * operation 3.
     */
    public void _RemoteObject_getInstance()
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_getInstance_1, null,
		       6796247591107237314L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 3, 1700443952267903397L);
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * The fallback path sends the whole array as one serialized object, so changes the server
     * makes to its copy are not seen by the caller.
     */
    public void _RemoteObject_main(String[] args)
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_main_7, new Object[] { args },
		       -5354695543104115385L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 4, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		// writeObject also handles a null array, which is sent as a null reference.
		objectoutput.writeObject(args);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    public void _RemoteObject_newInstance()
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_newInstance_2, null,
		       -3853446403215567856L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 5, 1700443952267903397L);
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * Unlike the methods that declare Exception, this one declares only RemoteException, so the
     * catches below wrap any other checked exception in UnexpectedException.
     */
    public void _RemoteObject_ping() throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke)
		ref.invoke(this, $method_ping_10, null,
			   -9054168509597342716L);
	    else {
		java.rmi.server.RemoteCall call
		    = ref.newCall(this, operations, 6, 1700443952267903397L);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * Same shape as ping, using operation 7 and its own reflective Method.
     */
    public void _RemoteObject_remove() throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke)
		ref.invoke(this, $method_remove_6, null, 8367588088563240438L);
	    else {
		java.rmi.server.RemoteCall call
		    = ref.newCall(this, operations, 7, 1700443952267903397L);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * The single String argument is written as an object at operation 8 on the fallback path.
     */
    public void _RemoteObject_setCatalog(String cat)
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_setCatalog_9, new Object[] { cat },
		       8008797711729975902L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 8, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeObject(cat);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * The boolean travels boxed on the reflective path and as a raw writeBoolean on the fallback
     * path at operation 9.
     */
    public void _RemoteObject_setDebug(boolean forceTrace)
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_setDebug_13,
		       new Object[] { new Boolean(forceTrace) },
		       3629213287270341288L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 9, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeBoolean(forceTrace);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * Same pattern as setDebug, using operation 10 and its own reflective Method.
     */
    public void _RemoteObject_setReuseSingleDelegate(boolean reuseSingle)
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_setReuseSingleDelegate_14,
		       new Object[] { new Boolean(reuseSingle) },
		       -4924839771417554384L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 10, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeBoolean(reuseSingle);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * The Properties object is serialized, so the server works on a copy and later local changes
     * are not sent unless this method is called again.
     */
    public void _RemoteObject_setRocforbProperties
	(Properties rocforbProperties)
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_setRocforbProperties_11,
		       new Object[] { rocforbProperties },
		       -3271335873741549466L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 11, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeObject(rocforbProperties);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * The int is boxed as Integer on the reflective path and written with writeInt at operation 12
     * on the fallback path.
     */
    public void _RemoteObject_setSCLHandle(int hnd)
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_setSCLHandle_15,
		       new Object[] { new Integer(hnd) },
		       -2221806179622712256L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 12, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeInt(hnd);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * Two arguments of mixed kinds. For ("x", 5), the fallback path writes writeObject("x") and
     * then writeInt(5), and the receiving side must read them in that same order.
     */
    public void _RemoteObject_setupServer(String newLToken, int newLManager)
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke)
	    ref.invoke(this, $method_setupServer_16,
		       new Object[]
		       { newLToken, new Integer(newLManager) },
		       1166251428931938567L);
	else {
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 13, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeObject(newLToken);
		objectoutput.writeInt(newLManager);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    /**
     * Returns an int, boxed as Integer on the reflective path and read raw with readInt at
     * operation 14 on the fallback path.
     */
    public int _RemoteObject_stop()
	throws java.rmi.RemoteException, Exception {
	if (useNewInvoke) {
	    Object object = ref.invoke(this, $method_stop_12, null,
				       3742948948363360250L);
	    // A non-Integer result would raise ClassCastException here, which passes to the caller
	    // unchanged.
	    return ((Integer) object).intValue();
	}
	java.rmi.server.RemoteCall call
	    = ref.newCall(this, operations, 14, 1700443952267903397L);
	ref.invoke(call);
	int i;
	try {
	    java.io.ObjectInput objectinput = call.getInputStream();
	    i = objectinput.readInt();
	} catch (java.io.IOException ioexception) {
	    throw new java.rmi.UnmarshalException("error unmarshalling return",
						  ioexception);
	} finally {
	    // Releases the call in finally so a failed readInt still hands the call back.
	    ref.done(call);
	}
	return i;
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError. That is an Error, not
     * NoSuchMethodException, so the static block does not catch it; class initialization fails
     * with it instead of falling back.
     */
    static Class classForName(String string) {
	Class cls;
	try {
	    cls = Class.forName(string);
	} catch (ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception
					       .getMessage());
	}
	return cls;
    }
    
    /**
     * Two String arguments and a String result; declares only RemoteException, so undeclared
     * checked exceptions are wrapped in UnexpectedException.
     */
    public String createUserDir(String user, String dir)
	throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_createUserDir_18,
					   new Object[] { user, dir },
					   5617275643219069603L);
		// A result of another type raises ClassCastException, which the RuntimeException clause
		// passes on unchanged.
		return (String) object;
	    }
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 15, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		// user is written before dir, matching the declared parameter order the server reads back.
		objectoutput.writeObject(user);
		objectoutput.writeObject(dir);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    String string;
	    try {
		java.io.ObjectInput objectinput = call.getInputStream();
		string = (String) objectinput.readObject();
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      classnotfoundexception);
	    } finally {
		// Handed back in finally whether or not the result could be read.
		ref.done(call);
	    }
	    return string;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * Same marshalling as createUserDir, but uses operation 16 and its own reflective Method.
     */
    public String deleteUserDir(String user, String dir)
	throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_deleteUserDir_19,
					   new Object[] { user, dir },
					   -432625506778395213L);
		return (String) object;
	    }
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 16, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeObject(user);
		objectoutput.writeObject(dir);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    String string;
	    try {
		java.io.ObjectInput objectinput = call.getInputStream();
		string = (String) objectinput.readObject();
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      classnotfoundexception);
	    } finally {
		ref.done(call);
	    }
	    return string;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * No arguments; the fallback path only reads a String result at operation 17.
     */
    public String getDescription() throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getDescription_20,
					   null, 6422245352532609268L);
		return (String) object;
	    }
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 17, 1700443952267903397L);
	    ref.invoke(call);
	    String string;
	    try {
		java.io.ObjectInput objectinput = call.getInputStream();
		string = (String) objectinput.readObject();
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      classnotfoundexception);
	    } finally {
		ref.done(call);
	    }
	    return string;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * Returns an HListInterface object read from the stream, so the class of the returned object
     * must be loadable in the caller's JVM.
     */
    public HListInterface memList(String archType)
	throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_memList_21,
					   new Object[] { archType },
					   2965835711620801054L);
		return (HListInterface) object;
	    }
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 18, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeObject(archType);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    HListInterface hlistinterface;
	    try {
		java.io.ObjectInput objectinput = call.getInputStream();
		hlistinterface = (HListInterface) objectinput.readObject();
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		// A returned object whose class cannot be loaded locally ends up here and is reported as
		// UnmarshalException.
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      classnotfoundexception);
	    } finally {
		ref.done(call);
	    }
	    return hlistinterface;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * Three String arguments and a String result at operation 19.
     */
    public String registerMDDB(String mddb, String metabase, String repository)
	throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_registerMDDB_22,
					   new Object[] { mddb, metabase, repository },
					   3100088424215265361L);
		return (String) object;
	    }
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 19, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		// Written in declared order: mddb, then metabase, then repository; changing the order
		// would silently swap values on the receiving side.
		objectoutput.writeObject(mddb);
		objectoutput.writeObject(metabase);
		objectoutput.writeObject(repository);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    String string;
	    try {
		java.io.ObjectInput objectinput = call.getInputStream();
		string = (String) objectinput.readObject();
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      classnotfoundexception);
	    } finally {
		ref.done(call);
	    }
	    return string;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
    
    /**
     * Last entry in operations, index 20, with two String arguments and a String result.
     */
    public String registerMetabase(String metabase, String repository)
	throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_registerMetabase_23,
					   new Object[] { metabase, repository },
					   -515989268151215053L);
		return (String) object;
	    }
	    java.rmi.server.RemoteCall call
		= ref.newCall(this, operations, 20, 1700443952267903397L);
	    try {
		java.io.ObjectOutput objectoutput = call.getOutputStream();
		// metabase is written before repository, matching the declared parameter order.
		objectoutput.writeObject(metabase);
		objectoutput.writeObject(repository);
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.MarshalException("error marshalling arguments",
						    ioexception);
	    }
	    ref.invoke(call);
	    String string;
	    try {
		java.io.ObjectInput objectinput = call.getInputStream();
		string = (String) objectinput.readObject();
	    } catch (java.io.IOException ioexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new java.rmi.UnmarshalException("error unmarshalling return",
						      classnotfoundexception);
	    } finally {
		ref.done(call);
	    }
	    return string;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (java.rmi.RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   exception);
	}
    }
}
