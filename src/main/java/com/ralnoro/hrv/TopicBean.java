package com.ralnoro.hrv;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * This class provides functions used to get topic configuration information.
 */
public class TopicBean extends ItemBean {

   // *************************************************************************
   // *************************************************************************
   // TOPIC SPECIFIC CONSTANTS
   // *************************************************************************
   // *************************************************************************
   private static String  topicDirectory = "Topics";
   private static String  topicTag       = "topic";
   private static String  topicPrefix    = "TC";

   public TopicBean(HttpSession session) throws Exception {
      super(session);
      setMetadataRepository(getMetaRepository());
   }

   // *************************************************************************
   // REQUIRED FIELDS
   // *************************************************************************
   public final String  getMetaTag()    { return topicTag;       }
   public final String  getMetaKeyPrefix()   { return topicPrefix;    }
   public        String  getMetaDirectory()  { return topicDirectory; }
   public final String  getAttributeValue(String attrName)
      throws Exception {
      return getAttributeValueNLS(attrName,com.ralnoro.hrv.MenuBean.getMsgKey("TOPICS",getMetaKey()));

   }

   // *************************************************************************
   // METHODS FOR ALL OTHER VALUES
   // *************************************************************************

	// *************************************************************************
	// Build a Named list consisting of Topic Names from both the application
	// and public locations.
	// *************************************************************************
	public NamedList getLabels()
	throws Exception {
		//-------------------------
		// Create a return variable
		//-------------------------
		NamedList Item_List = new NamedList();
		//----------------------------
		// get the application items
		//----------------------------
		this.setMetaLocation(MetaBean.APPL_LOC);
		this.setMetaKey("") ;  // reset the key to be empty
		//--------------------------------
		// loop through the application items.
		//--------------------------------
		List items = this.getItems() ;
		Iterator i = items.iterator() ;
		while (i.hasNext()) {
			String value = (String) i.next();
			String MsgConstant =  MenuBean.getMsgKey("TOPICS", value) ;
	  		/*----------------------------------*/
	  		/* Add this entry to our NamedList  */
	  		/*----------------------------------*/
	  		try {
				this.setMetaKey(value);
		  		Item_List.add(MsgConstant , this.getAttributeValue("desc"));
	    	}
			catch (Exception e) {
			  	System.out.println("TopicBean.getLabels() - Exception: " + e.toString());
			}
		}  // while
		//-------------------
		// Get PUBLIC Items.
		//-------------------
		this.setMetaLocation(MetaBean.PUBLIC_LOC);
		this.setMetaKey("");
		//--------------------------------
		// loop through the public items.
		//--------------------------------
		items = this.getItems() ;
		i = items.iterator() ;
		while (i.hasNext()) {
			String value = (String) i.next();
			String MsgConstant =  MenuBean.getMsgKey("TOPICS", value) ;
	  		try {
				this.setMetaKey(value);
		  		Item_List.add(MsgConstant , this.getAttributeValue("desc"));
	    	}
			catch (Exception e) {
			  	System.out.println("TopicBean.getLabels() - Exception: " + e.toString());
			}
		} // while

		return Item_List ;

	}  // Function getLabels()

   public String getDefaultTopic()  throws Exception {
      return "ALL" ;
   }

   public String getDefaultType() throws Exception {
   	  //Grab the option for the default entry window
   	  String clicked_opt_name  = com.ralnoro.hrv.OptionBean.getInstance(session).getOption("entry_window").toUpperCase();
   	  if (clicked_opt_name.equals("EXPTABLES") ||
   	  	  clicked_opt_name.equals("EXPREPORTS") ||
   	  	  clicked_opt_name.equals("EXPANALYSES")
   	  	 )
   	  {
   	  	return clicked_opt_name;
   	  }
   	  else {
   	  	return("reports");
   	  }
   }
}
