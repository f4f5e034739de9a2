/*
 * RMI skeleton that turns an incoming remote call into a method call on an
 * _rprxRemoteREGISTERServer. dispatch first finds the method: from a per-method hash when
 * methodnum is negative, or from methodnum once the hash matches interfaceHash. It then reads the
 * arguments from the call's input stream, releases that stream, calls the server and writes any
 * result to the result stream. The operations table, the hash branches and the switch cases share
 * one numbering from 0 to 20. Adding or reordering a method means changing all three, and the
 * order in which the calling side writes arguments as well.
 */
package com.ralnoro.hrv.register;

public final class _rprxRemoteREGISTERServer_Skel implements java.rmi.server.Skeleton {
	/**
	 * Signatures indexed by method number, so entry 0 is _RemoteConstructor and entry 20 is
	 * registerMetabase, the same numbers the switch uses. Entries are sorted by method name in
	 * character order, which puts the _RemoteObject_ entries before the lowercase methods and
	 * registerMDDB before registerMetabase.
	 */
	private static final java.rmi.server.Operation[] operations = {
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
		new java.rmi.server.Operation("java.lang.String createUserDir(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String deleteUserDir(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getDescription()"),
		new java.rmi.server.Operation("com.ralnoro.collection.hlist.HListInterface memList(java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String registerMDDB(java.lang.String, java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String registerMetabase(java.lang.String, java.lang.String)")
		};
	
	/**
	 * Hash for the whole interface; it is checked only when the caller sends a non-negative method
	 * number.
	 */
	private static final long interfaceHash = 1700443952267903397L;
	
	public java.rmi.server.Operation[] getOperations() {
		// Returns a copy of the array so callers cannot replace entries in the shared static
		// table; the Operation objects inside are not copied.
		return (java.rmi.server.Operation[]) operations.clone();
	}
	
	public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int methodnum, long hash)
		throws java.lang.Exception
	{
		// A negative methodnum means the caller named the method by its hash. Each known hash is
		// mapped to its table index, and an unknown hash is rejected with UnmarshalException
		// before any argument is read.
		if (methodnum < 0) {
			if (hash == -5199875678920894227L) // _RemoteConstructor
				methodnum = 0;
			else if (hash == 308331550055844892L) // _RemoteObject_getChild
				methodnum = 1;
			else if (hash == 4854996383705586553L) // _RemoteObject_getDebug
				methodnum = 2;
			else if (hash == 6796247591107237314L) // _RemoteObject_getInstance
				methodnum = 3;
			else if (hash == -5354695543104115385L) // _RemoteObject_main
				methodnum = 4;
			else if (hash == -3853446403215567856L) // _RemoteObject_newInstance
				methodnum = 5;
			else if (hash == -9054168509597342716L) // _RemoteObject_ping
				methodnum = 6;
			else if (hash == 8367588088563240438L) // _RemoteObject_remove
				methodnum = 7;
			else if (hash == 8008797711729975902L) // _RemoteObject_setCatalog
				methodnum = 8;
			else if (hash == 3629213287270341288L) // _RemoteObject_setDebug
				methodnum = 9;
			else if (hash == -4924839771417554384L) // _RemoteObject_setReuseSingleDelegate
				methodnum = 10;
			else if (hash == -3271335873741549466L) // _RemoteObject_setRocforbProperties
				methodnum = 11;
			else if (hash == -2221806179622712256L) // _RemoteObject_setSCLHandle
				methodnum = 12;
			else if (hash == 1166251428931938567L) // _RemoteObject_setupServer
				methodnum = 13;
			else if (hash == 3742948948363360250L) // _RemoteObject_stop
				methodnum = 14;
			else if (hash == 5617275643219069603L) // createUserDir
				methodnum = 15;
			else if (hash == -432625506778395213L) // deleteUserDir
				methodnum = 16;
			else if (hash == 6422245352532609268L) // getDescription
				methodnum = 17;
			else if (hash == 2965835711620801054L) // memList
				methodnum = 18;
			else if (hash == 3100088424215265361L) // registerMDDB
				methodnum = 19;
			else if (hash == -515989268151215053L) // registerMetabase
				methodnum = 20;
			else
				throw new java.rmi.UnmarshalException("invalid method hash");
		} else {
			// With an explicit method number only the interface hash is checked. The number itself
			// is not range-checked here, so, for example, 25 passes this test and then falls to
			// the default case.
			if (hash != 1700443952267903397L)
				throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
		}
		// cast server object to correct type
		_rprxRemoteREGISTERServer server = (_rprxRemoteREGISTERServer) obj;
		// obj was cast to the concrete server just before this switch, so an object of any other
		// class fails with ClassCastException before any stream is touched. Each case keeps the
		// same order: read arguments, release the input stream, call the server, then open the
		// result stream and write the result.
		switch (methodnum) {
		case 0: // _RemoteConstructor()V
		{
			// There are no arguments to read, so the input stream is released before the server
			// method runs, the same order as in the cases that read arguments.
			theCall.releaseInputStream();
			server._RemoteConstructor();
			try {
				// Void methods still call getResultStream(true) so that a normal-return reply is
				// sent; nothing is written after it.
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				// Only a failure to open the reply is wrapped as MarshalException; exceptions from
				// the server call above are not caught and leave dispatch as they are.
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 1: // _RemoteObject_getChild(Ljava/lang/Object;)Ljava/lang/Object;
		{
			java.lang.Object _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// readObject can fail on I/O or on a class that cannot be loaded; both become
				// UnmarshalException with the original cause kept.
				_arg1 = (java.lang.Object) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				// finally releases the input stream whether or not the argument was read in full.
				theCall.releaseInputStream();
			}
			// Called through a RocfORBTree cast, so the server object must also be of that type or
			// the call fails with ClassCastException.
			java.lang.Object _result = ((com.ralnoro.rmi.RocfORBTree) server)._RemoteObject_getChild(_arg1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 2: // _RemoteObject_getDebug()Z
		{
			theCall.releaseInputStream();
			// The boolean result is written with writeBoolean rather than writeObject, matching
			// the primitive return type Z in the signature.
			boolean _result = ((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_getDebug();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeBoolean(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 3: // _RemoteObject_getInstance()V
		{
			theCall.releaseInputStream();
			// On the server this refreshes mObject and mTracing before the empty reply goes back.
			server._RemoteObject_getInstance();
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 4: // _RemoteObject_main([Ljava/lang/String;)V
		{
			java.lang.String[] _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// The whole String array arrives as one serialized object and is cast back to
				// String[].
				_arg1 = (java.lang.String[]) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_main(_arg1);
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 5: // _RemoteObject_newInstance()V
		{
			theCall.releaseInputStream();
			// Sets the server's delegate, which the business methods in cases 15 to 20 call
			// through.
			server._RemoteObject_newInstance();
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 6: // _RemoteObject_ping()V
		{
			// ping sends back only an empty normal reply, so the caller learns nothing except that
			// the call got through.
			theCall.releaseInputStream();
			((com.ralnoro.rmi.RocfORBReferenceObject) server)._RemoteObject_ping();
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 7: // _RemoteObject_remove()V
		{
			theCall.releaseInputStream();
			((com.ralnoro.rmi.RocfORBTree) server)._RemoteObject_remove();
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 8: // _RemoteObject_setCatalog(Ljava/lang/String;)V
		{
			java.lang.String _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				_arg1 = (java.lang.String) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setCatalog(_arg1);
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 9: // _RemoteObject_setDebug(Z)V
		{
			boolean _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// Primitive arguments are read with readBoolean or readInt, which load no classes,
				// so only IOException is caught here, not ClassNotFoundException.
				_arg1 = in.readBoolean();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setDebug(_arg1);
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 10: // _RemoteObject_setReuseSingleDelegate(Z)V
		{
			boolean _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				_arg1 = in.readBoolean();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setReuseSingleDelegate(_arg1);
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 11: // _RemoteObject_setRocforbProperties(Ljava/util/Properties;)V
		{
			java.util.Properties _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// The Properties argument arrives as one serialized object; an object of another
				// class fails the cast with ClassCastException, which these catch clauses do not
				// wrap.
				_arg1 = (java.util.Properties) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setRocforbProperties(_arg1);
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 12: // _RemoteObject_setSCLHandle(I)V
		{
			int _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				_arg1 = in.readInt();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setSCLHandle(_arg1);
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 13: // _RemoteObject_setupServer(Ljava/lang/String;I)V
		{
			java.lang.String _arg1;
			int _arg2;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// Arguments are read in parameter order, String first and then int: for
				// setupServer("host", 5), readObject returns "host" and readInt returns 5. Writing
				// them in another order on the calling side would misread the stream.
				_arg1 = (java.lang.String) in.readObject();
				_arg2 = in.readInt();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_setupServer(_arg1, _arg2);
			try {
				theCall.getResultStream(true);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 14: // _RemoteObject_stop()I
		{
			theCall.releaseInputStream();
			// The int result of _RemoteObject_stop is written with writeInt to match the return
			// type I.
			int _result = ((com.ralnoro.rmi.RMIBaseServer) server)._RemoteObject_stop();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeInt(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 15: // createUserDir(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
		{
			java.lang.String _arg1;
			java.lang.String _arg2;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// Both names are read as objects in parameter order, so _arg1 is dirName and _arg2
				// is parentDir.
				_arg1 = (java.lang.String) in.readObject();
				_arg2 = (java.lang.String) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			// The concrete server wraps the delegate call in enter and exit. A
			// ServerBusyTimeoutException or a delegate exception leaves dispatch before any result
			// stream is opened here.
			java.lang.String _result = server.createUserDir(_arg1, _arg2);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 16: // deleteUserDir(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
		{
			java.lang.String _arg1;
			java.lang.String _arg2;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				_arg1 = (java.lang.String) in.readObject();
				_arg2 = (java.lang.String) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			java.lang.String _result = server.deleteUserDir(_arg1, _arg2);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 17: // getDescription()Ljava/lang/String;
		{
			theCall.releaseInputStream();
			// A null description is written as a null reference by writeObject.
			java.lang.String _result = server.getDescription();
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 18: // memList(Ljava/lang/String;)Lcom/ralnoro/collection/hlist/HListInterface;
		{
			java.lang.String _arg1;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				_arg1 = (java.lang.String) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			com.ralnoro.collection.hlist.HListInterface _result = server.memList(_arg1);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				// The HListInterface result goes through writeObject, so an object that cannot be
				// serialized makes the write fail, and that failure is reported as
				// MarshalException.
				out.writeObject(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 19: // registerMDDB(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
		{
			java.lang.String _arg1;
			java.lang.String _arg2;
			java.lang.String _arg3;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// Three strings read in registerMDDB parameter order: extDirectory, subDirectory,
				// then metabaseDirectory.
				_arg1 = (java.lang.String) in.readObject();
				_arg2 = (java.lang.String) in.readObject();
				_arg3 = (java.lang.String) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			java.lang.String _result = server.registerMDDB(_arg1, _arg2, _arg3);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		case 20: // registerMetabase(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
		{
			java.lang.String _arg1;
			java.lang.String _arg2;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				// Read in parameter order: mbName first, then mbDirectory.
				_arg1 = (java.lang.String) in.readObject();
				_arg2 = (java.lang.String) in.readObject();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			java.lang.String _result = server.registerMetabase(_arg1, _arg2);
			try {
				java.io.ObjectOutput out = theCall.getResultStream(true);
				out.writeObject(_result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}
		default:
			// Reached only for a non-negative methodnum outside 0 to 20 that passed the interface
			// hash check, since the hash branches yield only 0 to 20.
			throw new java.rmi.UnmarshalException("invalid method number");
		}
	}
}
