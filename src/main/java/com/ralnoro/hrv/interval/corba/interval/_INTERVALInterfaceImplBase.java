/*
 * Server skeleton built on the dynamic skeleton interface. invoke maps the operation name from the
 * ServerRequest to a fixed index, unpacks the arguments into Anys, calls the subclass's
 * description or getInterval, and returns the string result in an Any. _ids supplies the
 * repository id that clients' _is_a checks compare against.
 */
package com.ralnoro.hrv.interval.corba.interval;

import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.DynamicImplementation;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ServerRequest;
import org.omg.CORBA.TCKind;

public abstract class _INTERVALInterfaceImplBase extends DynamicImplementation implements INTERVALInterface {
    private static String[] __ids = {INTERVALInterfaceHelper.id() };
    private static Hashtable _methodTable = new Hashtable();
		static{
        _methodTable.put("_get_description", new Integer(0));
        _methodTable.put("getInterval", new Integer(1));
    }
	
	public String[] _ids(){
        return __ids;
    }
	
	public void invoke(ServerRequest req) {
        Integer jproxy_cmd = (Integer)_methodTable.get(req.operation());
		NVList myArgs;
		String myreturn="";
        // Operation names with no table entry are rejected with BAD_OPERATION carrying the name.
        if (jproxy_cmd == null)
            throw new BAD_OPERATION(req.operation());
        switch (jproxy_cmd.intValue())
            {
            case 0:
				{
					myArgs = _orb().create_list(0);
					// The dynamic skeleton interface requires arguments to be called once, even
					// with an empty list, before set_result.
					req.arguments(myArgs);
					myreturn = this.description();
					Any myany = _orb().create_any();
					myany.insert_string(myreturn);
					req.set_result(myany);
					break;
				}
			case 1:
			 {
				myArgs = _orb().create_list(0);
				
				Any myArg1 = _orb().create_any();
				myArg1.type(_orb().get_primitive_tc(TCKind.tk_string));
				
				myArgs.add_value("date1", myArg1, org.omg.CORBA.ARG_IN.value);

				Any myArg2 = _orb().create_any();
				myArg2.type(_orb().get_primitive_tc(TCKind.tk_string));
				myArgs.add_value("date2", myArg2, org.omg.CORBA.ARG_IN.value);
				
				// The two Anys are filled by position, so the client's first in-argument becomes
				// timeStarted and the second becomes timeFinished.
				req.arguments(myArgs);

				myreturn = this.getInterval(myArg1.extract_string(), myArg2.extract_string());
				Any myany = _orb().create_any();
				myany.insert_string(myreturn);
				req.set_result(myany);
				break;
			 }
        	}
		}
}
