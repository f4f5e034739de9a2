package com.ralnoro.hrv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The ObjectCloner class provides a deepcopy of an object in a heavy handed manner.  
 * It basically writes out to bytearray and then reconstructs the Object from that stream.
 * 
 *
 */
public class ObjectCloner {

	// so that nobody can accidentally create an ObjectCloner object
	private ObjectCloner(){ }
	
	// returns a deep copy of an object
	static public Object deepCopy(Object oldObj) throws Exception
	{
	  ObjectOutputStream oos = null;
	  ObjectInputStream ois = null;
	  try
	  {
	    ByteArrayOutputStream bos = 
	      new ByteArrayOutputStream();
	    // oldObj and everything it references must be serializable; otherwise writeObject throws
	    // NotSerializableException, which is printed and rethrown.
	    oos = new ObjectOutputStream(bos);
	    // serialize and pass the object
	    oos.writeObject(oldObj);
	    // The flush moves buffered data into bos before its bytes are copied.
	    oos.flush();
	    ByteArrayInputStream bin = 
	      new ByteArrayInputStream(bos.toByteArray());
	    ois = new ObjectInputStream(bin);
	    // return the new object
	    return ois.readObject();
	  }
	  catch(Exception e)
	  {
	    System.out.println("Exception in ObjectCloner = " + e);
	    throw(e);
	  }
	  finally
	  {
	    if (oos != null)
	      oos.close();
	    if (ois != null)
	      ois.close();
	  }
	}

}
