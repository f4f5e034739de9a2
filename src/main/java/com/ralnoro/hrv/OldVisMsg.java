package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * Per-session lookup of messages, labels and links. The file lists and the computed-lookup caches
 * are static or global, so every session shares them. Only the language fields and the list
 * references belong to one instance.
 */
public class OldVisMsg
{
  public static NamedList allMsgL = null;
  public static NamedList allLabelL = null;
  public static NamedList allLinkL = null;
  public static NamedList allTransObjL = null;
  public static NamedList wmlMapL = null;
  public static NamedList htmlMapL = null;
  public static NamedList transList = null;
  public static String transSite = null;
  
  public String srcLanguage = null;
  public String outLanguage = null;
  public boolean translate = false;
  public String transObj = null;
  public NamedList msgL = null;
  public NamedList linkL = null;
  public NamedList labelL = null;
  public NamedList allStrsL = null;
  
  private final static String LINKLIST     = "A.";
  private final static String LABELLIST    = "L.";
  private final static String SENTENCELIST = "M.";
  
  private HttpSession session = null;
  
  /*
  ** getInstance - obtain the object stored in the session passed as a
  **               parameter, creating it when not yet present.
  */
  public static final OldVisMsg getInstance (HttpSession thisSession) {
    OldVisMsg retv = null;
    try {
      // The instance is kept in the session under "OldVisMsgObj", so each session sets up its
      // language once.
      retv = (OldVisMsg)thisSession.getAttribute ("OldVisMsgObj");
      if (retv == null) {
        retv = new OldVisMsg (thisSession);
        retv.initLang ();
        thisSession.setAttribute ("OldVisMsgObj", retv);
      }
    } catch (Exception E) {
      // If session access fails, an instance is still returned. It is not stored, so the next call
      // builds another one.
      if (retv != null) return retv;
      retv = new OldVisMsg (thisSession);
      retv.initLang ();
    }
    return retv;
  }
  
  /*
  ** OldVisMsg - Constructor : the shared lists are initialized only once.
  */
  private OldVisMsg (HttpSession session) {
    // Only the first instance creates the shared lists; later constructors reuse them.
    synchronized (OldVisMsg.class) {
    if (allMsgL == null) {
      allMsgL = new NamedList ();
      allLabelL = new NamedList ();
      allLinkL  = new NamedList ();
      allTransObjL = new NamedList ();
    
      htmlMapL = NamedList.getFileList ("HtmlLinkMap", "HtmlLinkMap.txt", "/Msg/");
      wmlMapL  = NamedList.getFileList ("WmlLinkMap", "WmlLinkMap.txt", "/Msg/");
    }
    }
    this.session = session;
  }
  
  /*
  ** initLang - determine the language for the current session. The
  **            message and label lists for this session are set by this method.
  **            NOTE: The source language is from the "LanguageFile"
  **                  configuration value.
  */
  private void initLang () { 
    srcLanguage = getConfigVal ("LanguageFile");
    outLanguage = (String)getUserProperty ("Language");
    
    // The output language falls back in this order: user property, then "DisplayLanguage", then
    // "UsEnglish".
    if (outLanguage == null) outLanguage = getConfigVal ("DisplayLanguage");
    
    if (srcLanguage == null) srcLanguage = "UsEnglish";
    if (outLanguage == null) outLanguage = "UsEnglish";
    translate = false;
    // A translator is looked up only when the two languages differ, under a key such as
    // "UsEnglish.to.X.Translator" for output language X. translate becomes true only when that
    // value exists.
    if (!srcLanguage.equals (outLanguage)) {
      if (transObj == null) transObj = getConfigVal ( new String (""+srcLanguage+".to."+outLanguage+".Translator"));
      if (transObj != null) translate = true;
    }
    
    // The files are named after the source language, e.g. "UsEnglishMsgs.txt" and
    // "UsEnglishLabels.txt" under "/Msg/".
    String key = new String ("" + srcLanguage + "Msgs");
    String fname = new String (key + ".txt");
    msgL = NamedList.getFileList (key, fname, "/Msg/");
    
    key = new String ("" + srcLanguage + "Labels");
    fname = new String (key + ".txt");
    labelL = NamedList.getFileList (key, fname, "/Msg/");
    
    key = new String ("" + srcLanguage + "AllStrs");
    // The computed-lookup cache is global per source language, so all sessions with the same
    // source language share it.
    allStrsL = (NamedList)HrvInfo.getGlobalValue (key);
    if (allStrsL == null) {
      allStrsL = new NamedList ();
      HrvInfo.setGlobalValue (key, allStrsL);
    }
    
  }
  
  /*
  **  setLanguage - set the output language and reinitialize the lists.
  */
  public final void setLanguage (String objLang) {
    if (objLang != null) objLang = new String (objLang);
    setUserProperty ("Language", objLang);
    initLang ();
  }
  
  /*
  ** getLink - Get a value from a name value list. 
  */
  public final String getLink (String key) {
    // Always searches the HTML map, whatever the session language.
    NamedList list = getLinkMapList (key);
    Object Value = list.getValue (key);
    if (Value != null) return (String)Value;
    return null;
  }
  
  /*
  ** getLinkMapList - Return a list of links from the HTML link map.
  */
  public final NamedList getLinkMapList (String key) {
    return getMsgL (htmlMapL, key, LINKLIST, " ");
  }
  
  /*
  ** getLinkMapList - Return the link map for the session: the WML map when
  **                  the session language is "wml", otherwise the HTML map.
  */
  public final NamedList getLinkMapList () {
    NamedList mapL = htmlMapL;
    try {
      String sessLang = (String)HrvInfo.getSessionValue (session, "SessionLanguage");
      if (sessLang != null && wmlMapL.length () > 0 && sessLang.toLowerCase ().equals ("wml")) mapL = wmlMapL;
    } catch (Throwable e) {
    }
    return mapL;
  }
  
  /*
  ** getLabel - retrieve a single label from the Label list.
  */
  public String getLabel    (String key, String dfltValue) {
    
    NamedList list = getLabelList (key);
    // Adjacent entries with the same name are already joined into one value, so value 0 holds the
    // whole label.
    if (list.length () > 0) return (String)list.getValue (0);
    
    return dfltValue;
  }
  
  /*
  ** getLabel - retrieve a single label from the Label list, or the key
  **            itself when none is found.
  */
  public String getLabel    (String key) {
    
    NamedList list = getLabelList (key);
    if (list.length () > 0) return (String)list.getValue (0);
    
    return key;
  }
   
  /*
  ** getSentence - retrieve a single sentence from the message list.
  */
  public String getSentence    (String key) {
    
    NamedList list = getSentenceList (key);
    if (list.length () > 0) return (String)list.getValue (0);
    
    return key;
  }
    
  /*
  ** getLabelList - get a list of labels based on a key value.
  */
  public NamedList getLabelList (String key) {
    return getMsgL (labelL, key, LABELLIST, " ");
  }
  
  /*
  ** getSentenceList - get a list of messages based on a key value.
  */
  public NamedList getSentenceList (String key) {
    return getMsgL (msgL, key, SENTENCELIST, "\n");
  }
  
  /*
  ** getMsgL - Get a list from a list based on a key value. A precalculated list
  **           is used when possible to reduce the number of string replacements
  **           performed. A key ending in * matches all names with that prefix.
  */
  private NamedList getMsgL (NamedList linkL, String key, String type, String concat) {
    
    // Names are compared with the upper-cased key, so an entry matches only if its name is stored
    // in upper case. The cache key carries the list type, e.g. "L.TOTALS.TXT" for label
    // "Totals.txt".
    String ukey = key.toUpperCase ();
    String allkey = new String (type + ukey);
    
    NamedList retv = (NamedList)allStrsL.getValue (allkey);
    // A copy is handed out, so callers can change the result without altering the cached list.
    if (retv != null) return copyList (retv);
    
    int len = ukey.length ();
    retv = new NamedList ();
    
    boolean star = false;

    if (ukey.endsWith ("*")) {
      star = true;
      
      // A key of just "*" leaves ukey null, which matches every entry.
      if (len <= 1) ukey = null;
      else          ukey = ukey.substring (0, len - 1);
    }
    
    int size = linkL.length ();
    String lastKey = null;
    String lastStr = null;
    String key2 = null;
    String msg = null;
    
    for (int ndx = 0; ndx < size; ndx++) {
      key2 = linkL.getName (ndx);
      if (ukey != null &&
          (star && !key2.startsWith (ukey) || 
           !star && !key2.equals (ukey))) continue;
        
      msg = (String)linkL.getValue (ndx);
      // Only adjacent entries with the same name are joined, using concat. Entries FOO="a" and
      // FOO="b" give "a b" as a label or "a\nb" as a sentence. The same name appearing again
      // further down becomes a separate entry.
      if (lastKey == null) lastStr = new String (msg);
      else if (lastKey.equals (key2)) lastStr = new String (lastStr+concat+msg);
      else {
        stringOK (retv, lastKey, lastStr, type);
        lastStr = new String (msg);
      }
      lastKey = key2;
    }
    // Adds the last group. When nothing matched, the empty list is still cached.
    if (lastStr != null) {
      stringOK (retv, lastKey, lastStr, type);
    }
    return addIt (allkey, retv);
  }
  
  /*
  ** copyList - copy the values of a list to another list.
  */
  private NamedList copyList (NamedList retv) {
    
    int size = retv.length ();
    NamedList allRetv = new NamedList ();
    String tempstr = null;
    
    for (int ndx = 0; ndx < size; ndx++) {
      tempstr = new String ((String)retv.getValue (ndx));
      allRetv.add (retv.getName (ndx), tempstr);
    }
    return allRetv;
  }
  
  public static boolean processing = false;
  
  /*
  ** addIt - synchronize access to the calculated lists to avoid a condition
  **         where two threads calculate the same list.
  */
  synchronized private NamedList addIt (String allkey, NamedList retv) {
    // processing is static, so this waits for an update from any instance. The monitor is released
    // during each 10 ms wait.
    synchronized (OldVisMsg.class) {
    try {
      while (processing) OldVisMsg.class.wait (10);
    } catch (InterruptedException e) {
    }
    processing = true;
    
    // Checked again under the lock. If another thread stored this key first, its list is used and
    // the one just built is cleared.
    NamedList retv2 = (NamedList)allStrsL.getValue (allkey);
    if (retv2 == null) {
      allStrsL.add (allkey, retv);
    } else {
      retv.clear ();
      retv = retv2;
    }
    processing = false;
    OldVisMsg.class.notifyAll ();
    
    return copyList (retv);
    }
  }
  
  /*
  ** stringOK - Substitute labels or links in field 1 before adding it to the list
  **            under field 0.
  */
  private void stringOK (NamedList retv, String field0, String field1, String type) {
    /*
    ** Field 1 has the message. A name enclosed in % characters is replaced
    ** by its label or link; a closing % preceded by another % is not replaced.
    */
    if (type.equals (LINKLIST) || type.equals (LABELLIST)) {
      /*
      ** Call Link or Label to replace % fields. Loop once per label.
      */
      int nxt = field1.indexOf ('%');
      // ndx is the last index, so an opening % must come before it.
      int ndx = field1.length () - 1;
      int nxt2 = 0;
      String name = null;
      String replace = "";
      
      while (nxt >= 0 && nxt < ndx) {
        nxt2 = field1.indexOf ('%', nxt+1);
        if (nxt2 < 0) break;
        
        if (nxt2 > 0) {
          // When the closing % is itself preceded by %, as in "%%", nothing is replaced.
          if (field1.substring (nxt2-1, nxt2).equals ("%")) nxt = -1;
        }
        if (nxt >= 0) {
          name = field1.substring (nxt+1, nxt2).trim();
          
          // "Total %NAME%" becomes "Total " plus the label for NAME. getLabel returns the name
          // itself when no label exists, which gives "Total NAME".
          if (type.equals (LABELLIST))      replace = getLabel (name);
          else if (type.equals (LINKLIST))  replace = getLink (name);
          if (replace == null) replace = name;
          
          String str1 = "";
          String str2 = "";
          if (nxt > 0) str1 = field1.substring (0, nxt);
          if (nxt2 < ndx) str2 = field1.substring (nxt2+1);
          field1 = new String (str1+replace+str2);
          
          int ndx2 = field1.length () - 1;
          if (ndx2 < ndx) nxt2 = nxt2 - (ndx - ndx2);
          ndx = ndx2;
        }
        if (nxt2 >= ndx) break;
        
        nxt = field1.indexOf ('%', nxt2+1);
      }
    }
    // Sentences are stored without substitution.
    retv.add (field0, field1);
    
  }
  
  private static Object getUserProperty (String name) {
    return null;
  }
  
  private static void setUserProperty (String name, Object Value) {
  }
  
  private static String getConfigVal (String name) {
    return (String)HrvInfo.getConfigValue (name);
  }
  
}
