/*
 * Server skeleton that dispatches incoming dynamic requests to the abstract description and
 * getPathname methods. invoke looks up the operation name in a static table that maps wire names
 * to ids. It then reads any in-argument through an NVList, calls the subclass method and wraps the
 * string result in an Any.
 */
package com.ralnoro.hrv.fileref.corba.fileref;

abstract public class _FILEREFInterfaceImplBase extends org.omg.CORBA.DynamicImplementation implements FILEREFInterface
{
   /**
    * Repository ids returned by _ids, holding only this interface's id.
    */
   private static String[] __ids =
                                 {
                                    FILEREFInterfaceHelper.id()
                                 };

   public String[] _ids()
   {
      return __ids;
   }

   public void invoke(org.omg.CORBA.ServerRequest _s)
   {
      org.omg.CORBA.Any _a;
      org.omg.CORBA.NVList _l;
      String b__result;

      // An unknown operation name maps to null and is refused with BAD_OPERATION.
      Integer _entryindex = (Integer)_methodTable.get(_s.operation());
      if (_entryindex == null)
      {
         throw new org.omg.CORBA.BAD_OPERATION(_s.operation());
      }
      switch (_entryindex.intValue())
      {
         case _descriptionOpId:
            // arguments must be called, even with an empty list, before set_result, as the dynamic
            // server request order requires.
            _s.arguments(_orb().create_list(0));
            b__result = description();
            _a = _orb().create_any();
            _a.insert_string(b__result);
            _s.set_result(_a);
            return;
         case _getPathnameOpId:
            _l = _orb().create_list(0);
            _a = _orb().create_any();
            // The Any's type is set to string before add_value so that arguments() fills it with
            // the incoming fileref value, which extract_string then reads.
            _a.type(_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
            _l.add_value("fileref", _a, org.omg.CORBA.ARG_IN.value);
            _s.arguments(_l);
            b__result = getPathname(_a.extract_string());
            // A fresh Any holds the result, so the argument Any is not reused for output.
            _a = _orb().create_any();
            _a.insert_string(b__result);
            _s.set_result(_a);
            return;
         default:
            return;
      }
   }

   private static final int _descriptionOpId = 0;

   private static final int _getPathnameOpId = 1;

   private static java.util.Hashtable _methodTable = new java.util.Hashtable();

   static
   {
      // The description attribute is reached through its CORBA getter name _get_description, the
      // same name the stub sends.
      _methodTable.put("_get_description", new Integer(_descriptionOpId));
      _methodTable.put("getPathname", new Integer(_getPathnameOpId));
   }

} // class _FILEREFInterfaceImplBase
