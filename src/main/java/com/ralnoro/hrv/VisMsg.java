/*
 * Looks up localised labels and sentences in a ResourceBundle chosen by bundle name and by the
 * session's "locale" attribute. One instance per bundle id is cached in the session under
 * "VisMsg_" plus the id and is created on first request. Every lookup first passes the key through
 * appendToKey, and most methods fall back to the key or a given default when the lookup fails.
 * Link lookups are handed to OldVisMsg for the same session.
 */
package com.ralnoro.hrv;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/* VisMsg sort of works like VisXml in that the sentences are in a properties file.
 * This allows the strings to be localized. You just provide the name of the properties
 * file upon construction and the getSentence method does the rest to return the
 * correct localized sentence
 */
			   
public class VisMsg {

	private static String bundlePrefix  = "com.ralnoro.hrv.res.";
        private static String defaultBundle = bundlePrefix +"HrvResourceBundle";

	private Locale currentLocale = null;

	private String bundleId = defaultBundle;
	private HttpSession session = null;

	/**
	 * Ids that already contain the prefix, or contain com.ralnoro.query, are kept as given; others
	 * are prefixed, e.g. Foo becomes com.ralnoro.hrv.res.Foo.
	 */
	private VisMsg(HttpSession session, String bundleId){
		if (bundleId.indexOf(bundlePrefix) < 0 && bundleId.indexOf("com.ralnoro.query") < 0) {
		  // bundles from com.ralnoro.query are used without the prefix
		  this.bundleId = bundlePrefix + bundleId;
		}
		else {
		  this.bundleId = bundleId;
		}
		try{
			this.session=session;
			// A missing attribute leaves currentLocale null, and getRb then reads the session
			// locale again on each call. The JVM default is set here only when reading the session
			// throws.
			currentLocale=(Locale)session.getAttribute("locale");
		}catch(Exception e){
			if(currentLocale==null){
				currentLocale=Locale.getDefault();
			}
		}
	}

	public static VisMsg getInstance(HttpSession session){
		return getInstance(session,  defaultBundle);
	}

	/**
	 * The cache key uses rbId as passed, before any prefix is added. Errors while reading or
	 * storing the attribute are ignored, so the call still returns a fresh instance that is not
	 * cached.
	 */
	public static VisMsg getInstance(HttpSession session, String rbId) {
	    VisMsg vm= null;
	    try{
			vm= (VisMsg)session.getValue("VisMsg_"+rbId);
		}catch(Exception e){
			vm=null;
		}
		if (vm == null ) {
	    	   vm = new VisMsg(session,rbId) ;
	    	   try{
		      session.setAttribute("VisMsg_"+rbId,vm);
	           }catch(Exception e){}
	    }
		return vm;
	}

   private synchronized ResourceBundle getRb() throws Exception {
       return  getRb(bundleId);
   }

    /**
     * ResourceBundle.getBundle throws MissingResourceException when no matching bundle exists;
     * callers turn that into their fallback value.
     */
    private synchronized ResourceBundle getRb(String rbId) throws Exception {
        if(currentLocale==null){
            return ResourceBundle.getBundle(rbId ,session.getAttribute("locale")==null?Locale.getDefault():(Locale)session.getAttribute("locale"));
        }else {
            return   ResourceBundle.getBundle(rbId ,currentLocale);
        }
    }

    // Get a label, or the key if the label cannot be found
	public String getLabel(String key) {
	    // A lookup for "title" reads "title.txt", and on failure returns "title.txt" rather than
	    // "title".
	    key =appendToKey(key);
		try{
			return getRb().getString(key);
		}catch(Exception e){
			return key;

		}
	}

	// Get a label, but return deflt if the label cannot be found.
	public String getLabel(String key, String deflt) {
		key = appendToKey(key);
		try{
			return getRb().getString(key);
		}catch(Exception e){
			return deflt;
		}
	}

    public String getSentenceParameters(String key,Object arg){
    	String message="";
        key = appendToKey(key);

        // getLabel applies appendToKey again, which leaves an already suffixed key unchanged. A
        // null arg throws from toString, and this method does not catch it.
        message=MessageFormat.format(getLabel(key),new String[]{arg.toString()});

        return message;
    }

	/**
     * Returns a message with 2 parameters replaced
     * @return message
     * @key is the tag used to obtain the message
     * @arg0 is the first replacement parameter
     * @arg1 is the second replacment parameter
     */
    public String getSentenceParameters(String key,Object arg1,Object arg2){
    	String message="";
        key = appendToKey(key);


        message=MessageFormat.format(getLabel(key),new String[]{arg1.toString(),arg2.toString()});

        return message;
    }

	public String getSentenceParameters(String tag,Object object0,Object object1,Object object2){
		String instructions="";
		tag = appendToKey(tag);
		instructions=MessageFormat.format(getLabel(tag),new Object[]{object0.toString(),object1.toString(),object2.toString()});
		return instructions;
	}
	
	public String getSentenceParameters(String tag,Object object0,Object object1,Object object2,Object object3){
		String instructions="";
		tag = appendToKey(tag);
		instructions=MessageFormat.format(getLabel(tag),new Object[]{object0.toString(),object1.toString(),object2.toString(),object3.toString()});

		return instructions;
	}

    /**
     * All arguments are joined into one string that fills {0}; for example, ["a","b"] becomes "(a
     * b )".
     */
    public String getSentenceParameter(String tag, Object[] objectArray){
            String instructions="";
           	tag = appendToKey(tag);
                String msg=getLabel(tag);
                String parms="(";
                for(int i=0;i<objectArray.length;i++){
                    parms+=objectArray[i].toString() + " ";
                }
                parms+=")";
                instructions=MessageFormat.format(msg,new String[]{parms});
            return instructions;
    }

    public String getSentenceParameters(String tag, NamedList namedList) {
            String instructions="";
           	tag = appendToKey(tag);
                // getString returns the suffixed key when the lookup fails. The list's names, not
                // its values, fill {0}.
                String msg=getString(tag);
                String parms="(";
                for(int i=0;i<namedList.length();i++){
                    parms+=namedList.getName(i) + " ";
                }
                parms+=")";
                instructions=MessageFormat.format(msg,new String[]{parms});
            return instructions;
    }


    public NamedList getLabelList(String s)
    {
        try
        {
            Enumeration enumeration = getRb().getKeys();
            NamedList namedlist = new NamedList();
            // A trailing "*" on the prefix is dropped, so "menu*" and "menu" match the same keys.
            if (s.endsWith("*"))
                s = s.substring(0, s.length() - 1);
            while (enumeration.hasMoreElements()) {
                String s1 =(String) enumeration.nextElement();
                try {
                 // Keys without one of these suffixes lose their last four characters, i.e.
                 // ".txt", e.g. menu.open.txt becomes menu.open. A key shorter than four
                 // characters makes substring throw and is kept unchanged.
                 if (!(s1.endsWith(".notrans") ||  s1.endsWith(".url") ||
                	    s1.endsWith(".object") || s1.endsWith(".classname")))
                      s1 = s1.substring(0, s1.length() - 4);

                } catch(Exception e ) {}
                if (s1.startsWith(s))
                    namedlist.add(s1, getLabel(s1));
            }

            return namedlist;
        }
        catch(Exception e){

        }
        // Failing to load the bundle yields null rather than an empty list.
        return null;
    }

    public NamedList getLabelList(StringTokenizer stringtokenizer){
       
    try{
        NamedList namedList = new NamedList();
        String tag;

            while(stringtokenizer.hasMoreTokens()){

            tag=stringtokenizer.nextToken();
            // Each token is looked up through getString, so a missing key appears with its
            // suffixed key as the value.
            namedList.add(tag,getString(tag));               

            }
            return namedList;
        }
    catch(Exception e){}
return null;

}




	public  String getSentence(String key) {
	   	key = appendToKey(key);
    		try{
			return getRb().getString(key) ;
		}catch(Exception e){
			// when the sentence is not found return the key
	     	return key;
	    	}
	}


    public String getSentence(String key,String dflt) {
        key = appendToKey(key);
        try{
            return getRb().getString(key) ;
        }catch(Exception e){
            return dflt;
        }
    }


	public NamedList getSentenceList(String key) {
        return getLabelList(key);
    }

    public String getLink(String link) {
        String res = "";
        // A null link returns "" without touching OldVisMsg.
        if (link == null ) return res;
        return OldVisMsg.getInstance(session).getLink(link) ;
	}


	public NamedList getLinkMapList(String key){
		return OldVisMsg.getInstance(session).getLinkMapList(key);
	}

	public NamedList getLinkMapList() {
		return  OldVisMsg.getInstance(session).getLinkMapList();
	}

	public String getString(String key) {

	    key=appendToKey(key);
		return getString(defaultBundle, key);
	}

    /**
     * A missing key returns the suffixed key.
     */
    public String getString(String referenceKey, String key) {
           key = appendToKey(key);
        try{
            return getRb().getString(key) ;
        }catch(Exception e){
            return key;
        }
    }

    private String appendToKey(String key) {
        // For example, "save" becomes "save.txt", while "home.url" and "save.txt" are returned
        // unchanged.
        if (!(key.endsWith(".notrans") || key.endsWith(".url") || key.endsWith(".txt") || key.endsWith(".classname") || key.endsWith(".object"))) key += ".txt";
        return key;
    }
}
