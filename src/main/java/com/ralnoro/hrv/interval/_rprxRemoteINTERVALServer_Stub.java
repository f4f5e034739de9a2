/*
 * Client-side proxy for the _rprxRemoteINTERVAL remote interface: each of its seventeen public
 * call methods forwards the call through the inherited RemoteRef and hands back what the remote
 * side returns. A static initializer checks once whether RemoteRef offers the reflective
 * invoke(Remote, Method, Object[], long) and, if so, resolves one Method object per remote method.
 * The shared flag useNewInvoke then picks, on every call, between that single reflective invoke
 * and the stream path: newCall, write the arguments, invoke, read the result, done. The operations
 * table and interfaceHash serve only the stream path; the Method fields and the per-method long
 * values serve only the reflective one. Instances carry only the inherited ref, and every other
 * field is static and shared by all stubs.
 */
package com.ralnoro.hrv.interval;

import com.ralnoro.rmi.RMIBaseInterface;
import com.ralnoro.rmi.RocfORBReferenceObjectInterface;
import com.ralnoro.rmi.RocfORBTreeInterface;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Properties;

/**	
 * _rprxRemoteINTERVALServer_Stub class is the client-side stub 
 * of the remote object "_rprxRemoteINTERVAL"
 */

public final class _rprxRemoteINTERVALServer_Stub
    extends RemoteStub
    implements _rprxRemoteINTERVAL, RMIBaseInterface, RocfORBTreeInterface, RocfORBReferenceObjectInterface, Remote {
    /**
     * Stream-path operation table: each call method passes its own position here to newCall. For
     * example, getInterval passes 16, which names the last entry. Reordering, inserting or
     * removing entries changes which operation an index names, so the indices in the methods must
     * change with it.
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
	new Operation("java.lang.String getDescription()"),
	new Operation("java.lang.String getInterval(java.lang.String, java.lang.String)")
    };
    
    /**
     * Interface-wide hash passed with every stream-path newCall, next to the operation index; the
     * reflective path uses a per-method long instead.
     */
    private static final long interfaceHash = -4583226698194265406L;
    /**
     * RemoteStub is serializable through RemoteObject, so this fixes the stream identity of
     * serialized stubs.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Stays false unless the whole static initializer completes. It is set true only after invoke
     * is found, and reset to false if that lookup or any of the later method lookups throws
     * NoSuchMethodException.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected interface methods, one per entry of operations and in the same order, passed to
     * ref.invoke on the reflective path; each is looked up on the interface that declares it.
     */
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_0;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_1;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_2;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_3;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_4;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_5;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_6;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_7;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_8;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_9;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_10;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_11;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_12;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_13;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_14;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_15;
    private static java.lang.reflect.Method $method__rprxRemoteINTERVALServer_Stub_16;
    
    /**
     * Lazily filled Class cache: each ternary below loads a class only while its field is null, so
     * classes used by several lookups, such as String, are resolved once.
     */
    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass; 
    static java.lang.Class intervalClass; 
    static java.lang.Class rocfOrbTreeClass; 
    static java.lang.Class objectClass; 
    static java.lang.Class rmiBaseClass; 
    static java.lang.Class remoteBaseClass; 
    static java.lang.Class stringArrayClass; 
    static java.lang.Class rocfOrbReferenceClass; 
    static java.lang.Class stringClass; 
    static java.lang.Class propertiesClass; 
    
    static {
	// The first lookup is a capability probe. If RemoteRef has no four-argument invoke,
	// NoSuchMethodException jumps to the catch and leaves every Method field that is still unset
	// null.
	try {
	    Class localRef;
	    
	    // The loadClass calls here can throw NoClassDefFoundError, which the NoSuchMethodException
	    // catch does not handle, so a missing class makes the whole stub class fail to initialize.
	    localRef = (remoteRefClass != null) ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
	    // Only the existence of invoke(Remote, Method, Object[], long) matters here; the returned
	    // Method is discarded.
	    localRef.getMethod("invoke", new Class[] {
		(remoteClass != null) ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")),
		(methodClass != null) ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")),
		(objectArrayClass != null) ? objectArrayClass : (objectArrayClass =
								 loadClass("[Ljava.lang.Object;")),
		java.lang.Long.TYPE});
	    // Set before the per-method lookups, so a failure among them still reaches the catch and
	    // resets the flag.
	    useNewInvoke = true;
	    // Methods declared by the interval interface itself (_RemoteConstructor, getDescription,
	    // getInterval) are looked up on _rprxRemoteINTERVAL; the others come from the framework
	    // interfaces.
	    $method__rprxRemoteINTERVALServer_Stub_0 = ((intervalClass != null) ? intervalClass : (intervalClass =
												   loadClass
												   ("com.ralnoro.hrv.interval._rprxRemoteINTERVAL"))).getMethod("_RemoteConstructor", new Class[] {});
	    // getChild takes Object, so the parameter type list must hold exactly Object's Class, or
	    // getMethod finds no match.
	    $method__rprxRemoteINTERVALServer_Stub_1 = ((rocfOrbTreeClass != null) ? rocfOrbTreeClass : (rocfOrbTreeClass =
													 loadClass
													 ("com.ralnoro.rmi.RocfORBTreeInterface"))).getMethod("_RemoteObject_getChild", new Class[] {
														 (objectClass != null) ? objectClass : (objectClass =
																				loadClass
																				("java.lang.Object")) });
	    $method__rprxRemoteINTERVALServer_Stub_2 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												     loadClass("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_getDebug", new Class[] {});
	    // getInstance, newInstance and setupServer are looked up on RemoteBaseInterface rather
	    // than on the interfaces this stub names directly.
	    $method__rprxRemoteINTERVALServer_Stub_3 = ((remoteBaseClass != null) ? remoteBaseClass : (remoteBaseClass =
												       loadClass
												       ("com.ralnoro.rmi.RemoteBaseInterface"))).getMethod("_RemoteObject_getInstance", new Class[] {});
	    $method__rprxRemoteINTERVALServer_Stub_4 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												     loadClass("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_main", new Class[] {
														 (stringArrayClass != null) ? stringArrayClass : (stringArrayClass =
																				  loadClass
																				  ("[Ljava.lang.String;")) });
	    $method__rprxRemoteINTERVALServer_Stub_5 = ((remoteBaseClass != null) ? remoteBaseClass : (remoteBaseClass =
												       loadClass
												       ("com.ralnoro.rmi.RemoteBaseInterface"))).getMethod("_RemoteObject_newInstance", new Class[] {});
	    $method__rprxRemoteINTERVALServer_Stub_6 = ((rocfOrbReferenceClass != null) ? rocfOrbReferenceClass : (rocfOrbReferenceClass =
														   loadClass
														   ("com.ralnoro.rmi.RocfORBReferenceObjectInterface"))).getMethod("_RemoteObject_ping", new Class[] {});
	    $method__rprxRemoteINTERVALServer_Stub_7 = ((rocfOrbTreeClass != null) ? rocfOrbTreeClass : (rocfOrbTreeClass =
													 loadClass
													 ("com.ralnoro.rmi.RocfORBTreeInterface"))).getMethod("_RemoteObject_remove", new Class[] {});
	    $method__rprxRemoteINTERVALServer_Stub_8 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												     loadClass("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_setCatalog", new Class[] {
													 (stringClass != null) ? stringClass : (stringClass =
																	      loadClass
																	      ("java.lang.String")) });
	    // Primitive parameters are matched with Boolean.TYPE or Integer.TYPE, not the wrapper
	    // classes; the call methods still box their values into wrappers for the Object[]
	    // argument.
	    $method__rprxRemoteINTERVALServer_Stub_9 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												     loadClass("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_setDebug", new Class[] {
													 java.lang.Boolean.TYPE });
	    $method__rprxRemoteINTERVALServer_Stub_10 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												      loadClass
												      ("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_setReuseSingleDelegate", new Class[] {
													  java.lang.Boolean.TYPE });
	    $method__rprxRemoteINTERVALServer_Stub_11 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												       loadClass
												       ("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_setRocforbProperties", new Class[] {
													   (propertiesClass != null) ? propertiesClass :
													   (propertiesClass =
													    loadClass("java.util.Properties")) });
	    $method__rprxRemoteINTERVALServer_Stub_12 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												      loadClass
												      ("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_setSCLHandle", new Class[] {
													  java.lang.Integer.TYPE });
	    $method__rprxRemoteINTERVALServer_Stub_13 = ((remoteBaseClass != null) ? remoteBaseClass : (remoteBaseClass =
													loadClass
													("com.ralnoro.rmi.RemoteBaseInterface"))).getMethod("_RemoteObject_setupServer", new Class[] {
														(stringClass != null) ? stringClass :
														(stringClass = loadClass("java.lang.String")),
														java.lang.Integer.TYPE });
	    $method__rprxRemoteINTERVALServer_Stub_14 = ((rmiBaseClass != null) ? rmiBaseClass : (rmiBaseClass =
												      loadClass
												      ("com.ralnoro.rmi.RMIBaseInterface"))).getMethod("_RemoteObject_stop", new Class[] {});
	    $method__rprxRemoteINTERVALServer_Stub_15 = ((intervalClass != null) ? intervalClass : (intervalClass =
												    loadClass
												    ("com.ralnoro.hrv.interval._rprxRemoteINTERVAL"))).getMethod("getDescription", new Class[] {});
	    // Both parameters are String, so the same cached Class fills both slots; the second
	    // ternary just reuses the field the first one set.
	    $method__rprxRemoteINTERVALServer_Stub_16 = ((intervalClass != null) ? intervalClass : (intervalClass =
												    loadClass
												    ("com.ralnoro.hrv.interval._rprxRemoteINTERVAL"))).getMethod("getInterval", new Class[] {
													(stringClass != null) ? stringClass :
													(stringClass = loadClass("java.lang.String")),
													(stringClass != null) ? stringClass :
													(stringClass = loadClass("java.lang.String")) });
	} catch (NoSuchMethodException e) {
	    // Every call method reads this flag, so from here on all calls take the stream path with
	    // operations and interfaceHash.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves the inherited ref unset; every call method dereferences ref.
     */
    public _rprxRemoteINTERVALServer_Stub() {}
    
    /**
     * The given RemoteRef carries every call this stub makes.
     */
    public _rprxRemoteINTERVALServer_Stub(final RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Declares Exception, so any exception from the remote side passes through unchanged. With no
     * arguments and no result, null is passed as the argument array, and the stream path writes
     * and reads nothing.
     */
    public void _RemoteConstructor() throws java.lang.Exception, RemoteException {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_0, null, -5199875678920894227L);
	} else {
	    // Index 0 selects the first entry of operations; every stream-path method pairs its index
	    // with the shared interfaceHash.
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, interfaceHash);
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * Declares only RemoteException, so the outer catch chain below narrows everything else:
     * runtime and remote exceptions pass through, and any other checked exception is wrapped.
     */
    public Object _RemoteObject_getChild(Object $param_Object_1) throws RemoteException {
	try {
	    // Reflective path: the argument goes in a one-element array, and the long identifies this
	    // method to ref.invoke.
	    if (useNewInvoke) { return (Object)ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_1,
							  new java.lang.Object[] { $param_Object_1 }, 308331550055844892L);
			       
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, interfaceHash);
		try {
		    // Arguments are written before ref.invoke; an IOException while writing is reported as
		    // MarshalException.
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_Object_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		Object $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // A read that fails, or a class of the returned object that cannot be found, both
		    // become UnmarshalException.
		    $result = (Object) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // In finally so the call is released even when reading the result fails.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    // RemoteException extends IOException, so it must be caught before the general Exception
	    // clause, or it would be wrapped in UnexpectedException.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Declares Exception, so unlike getChild it needs no wrapping catch.
     */
    public boolean _RemoteObject_getDebug() throws RemoteException, java.lang.Exception {
	// ref.invoke returns the primitive result as a Boolean, which is cast and unboxed here.
	if (useNewInvoke) { return ((java.lang.Boolean)ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_2,
								  null, 4854996383705586553L)).booleanValue();
			    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 2, interfaceHash);
	    ref.invoke(call);
	    boolean $result;
	    try {
		ObjectInput in = call.getInputStream();
		// The stream path reads a raw primitive boolean, not an object.
		$result = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	}
    }
    
    /**
     * Same pattern as _RemoteConstructor: no arguments, no result, index 3.
     */
    public void _RemoteObject_getInstance() throws RemoteException, java.lang.Exception {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_3, null, 6796247591107237314L);
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 3, interfaceHash);
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * The whole String array is one argument: it is wrapped as a single element of the Object[] on
     * the reflective path and written as one object on the stream path.
     */
    public void _RemoteObject_main(String[] $param_arrayOf_String_1) throws RemoteException, java.lang.Exception {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_4,
		       new java.lang.Object[] { $param_arrayOf_String_1 }, -5354695543104115385L);
	    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 4, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_arrayOf_String_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * No arguments and no result; on the stream path the call only sends operation index 5.
     */
    public void _RemoteObject_newInstance() throws RemoteException, java.lang.Exception {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_5, null, -3853446403215567856L);
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 5, interfaceHash);
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * Declares only RemoteException, so other checked exceptions thrown by either path surface as
     * UnexpectedException.
     */
    public void _RemoteObject_ping() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_6, null, -9054168509597342716L);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 6, interfaceHash);
		ref.invoke(call);
		
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same shape as ping, using index 7 and its own long on the reflective path.
     */
    public void _RemoteObject_remove() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_7, null, 8367588088563240438L);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 7, interfaceHash);
		ref.invoke(call);
		
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A null catalog string is passed as a null element or written with writeObject; nothing here
     * rejects it.
     */
    public void _RemoteObject_setCatalog(String $param_String_1) throws RemoteException, java.lang.Exception {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_8, new java.lang.Object[] { $param_String_1 },
		       8008797711729975902L);
	    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 8, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    public void _RemoteObject_setDebug(boolean $param_boolean_1) throws RemoteException, java.lang.Exception {
	if (useNewInvoke) {
	    // The boolean is boxed for the Object[] on the reflective path, while the stream path
	    // writes it with writeBoolean.
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_9,
		       new java.lang.Object[] { new java.lang.Boolean($param_boolean_1) }, 3629213287270341288L);
	    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 9, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeBoolean($param_boolean_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * Same marshalling as setDebug, with index 10 and its own per-method long.
     */
    public void _RemoteObject_setReuseSingleDelegate(boolean $param_boolean_1) throws RemoteException,
								    java.lang.Exception {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_10,
		       new java.lang.Object[] { new java.lang.Boolean($param_boolean_1) }, -4924839771417554384L);
	    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 10, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeBoolean($param_boolean_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * Properties is sent as one serialized object on either path.
     */
    public void _RemoteObject_setRocforbProperties(Properties $param_Properties_1) throws RemoteException,
								       java.lang.Exception {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_11,
		       new java.lang.Object[] { $param_Properties_1 }, -3271335873741549466L);
	    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 11, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_Properties_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    public void _RemoteObject_setSCLHandle(int $param_int_1) throws RemoteException, java.lang.Exception {
	if (useNewInvoke) {
	    // The int is boxed to Integer for the reflective path; the stream path writes four raw
	    // bytes with writeInt.
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_12, new java.lang.Object[] {
		       new java.lang.Integer($param_int_1) }, -2221806179622712256L);
	    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 12, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeInt($param_int_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * For example, setupServer("x", 5) sends {"x", Integer 5} reflectively, or writeObject("x")
     * then writeInt(5) on the stream path; the reader of the stream must take the values in that
     * same order.
     */
    public void _RemoteObject_setupServer(String $param_String_1,
					  int $param_int_2) throws RemoteException,
								   java.lang.Exception {
	if (useNewInvoke) {
	    ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_13, new java.lang.Object[] { $param_String_1,
															 new java.lang.Integer($param_int_2) },
		       1166251428931938567L);
	    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 13, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeInt($param_int_2);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    
	    ref.invoke(call);
	    
	    ref.done(call);
	}
    }
    
    /**
     * Mirrors getDebug for an int: the reflective result is cast to Integer and unboxed, and the
     * stream result is read with readInt.
     */
    public int _RemoteObject_stop() throws RemoteException, java.lang.Exception {
	if (useNewInvoke) { return ((java.lang.Integer)ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_14,
								  null, 3742948948363360250L)).intValue();
			    
	} else {
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 14, interfaceHash);
	    ref.invoke(call);
	    int $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = in.readInt();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	}
    }
    
    /**
     * Used only by the static initializer to fill the Class cache.
     */
    static Class loadClass(String className) {
	Class var = null;
	try {
	    var =  Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // Turns the checked ClassNotFoundException into an Error, so a missing class escapes the
	    // static initializer instead of being handled there.
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
	return var;
    }
    
    /**
     * Returns a String deserialized from the reply, cast from Object on both paths.
     */
    public java.lang.String getDescription() throws RemoteException {
	try {
	    if (useNewInvoke) { return (java.lang.String)ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_15,
								    null, 6422245352532609268L);
			      
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 15, interfaceHash);
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Both Strings are sent in declaration order, and the String result is cast from what
     * ref.invoke or readObject returns.
     */
    public java.lang.String getInterval(java.lang.String $param_String_1,
					java.lang.String $param_String_2) throws RemoteException {
	try {
	    if (useNewInvoke) { return (java.lang.String)ref.invoke(this, $method__rprxRemoteINTERVALServer_Stub_16,
								    new java.lang.Object[] { $param_String_1,
												    $param_String_2 },
								    1809135078312250025L);
			      
	    } else {
		// Index 16 selects the getInterval(String, String) entry; the two writeObject calls must
		// stay in this order to match that signature.
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 16, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_String_1);
		    out.writeObject($param_String_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    // Same narrowing as in getChild: runtime and remote exceptions pass through unchanged, and
	    // any other checked exception becomes UnexpectedException.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
