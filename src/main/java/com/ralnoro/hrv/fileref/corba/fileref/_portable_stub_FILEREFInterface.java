/*
 * Client-side proxy that sends description and getPathname as dynamic requests over the delegate
 * set by FILEREFInterfaceHelper.narrow. Each call builds a Request, declares a string return type,
 * adds any in-argument and invokes it synchronously. An exception carried in the request's
 * environment is rethrown.
 */
package com.ralnoro.hrv.fileref.corba.fileref;

public class _portable_stub_FILEREFInterface extends org.omg.CORBA.portable.ObjectImpl implements FILEREFInterface
{

   private static String[] __ids =
                                 {
                                    FILEREFInterfaceHelper.id()
                                 };

   public String[] _ids()
   {
      return __ids;
   }

   public String description()
   {
      // Attribute reads go out under the name _get_description, which the skeleton's method table
      // expects.
      org.omg.CORBA.Request _r = this._request("_get_description");
      _r.set_return_type(_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));

      _r.invoke();

      // invoke reports failures through the environment instead of throwing. The exception is cast
      // to SystemException, so any other exception type would surface as ClassCastException.
      Exception _e = _r.env().exception();
      if (_e != null)
      {
         throw (org.omg.CORBA.SystemException)_e;
      }

      return _r.return_value().extract_string();
   } // description

   public String getPathname(String fileref)
   {
      org.omg.CORBA.Request _r = this._request("getPathname");
      _r.set_return_type(_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));

      // The single in-argument is the fileref string, matching the one-entry NVList the skeleton
      // builds.
      org.omg.CORBA.Any _o1 = _r.add_in_arg();
      _o1.insert_string(fileref);

      _r.invoke();

      Exception _e = _r.env().exception();
      if (_e != null)
      {
         throw (org.omg.CORBA.SystemException)_e;
      }

      return _r.return_value().extract_string();
   } // getPathname

} // class _portable_stub_FILEREFInterface
