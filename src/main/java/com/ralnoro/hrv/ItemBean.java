package com.ralnoro.hrv;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Class to handle HRV Items in general
 * @see com.ralnoro.hrv.AnalysisBean
 * @see com.ralnoro.hrv.TableBean
 * @see com.ralnoro.hrv.ReportBean
*/
 
public class ItemBean extends MetaBean {
	private static String securityString="security";
	private static String seclevelString="seclevel";
	private static String runDateString="rundate";
	private static String runTimeString="runtime";
    static String buildCatalogName="BLDSRC";
	private static String buildPathTag="bldsrc";

    public Date startDate=null;
	
	//for security
	private Set userCodes=null;
	private List applTopics=null;
	private List pubTopics=null;	

public boolean updateMetaOnly=false;
	/**
	* Constructs an ItemBean object.
	* @param session object specific to this session
	*/
	 public ItemBean(HttpSession session) throws Exception
{
super(session);
	
	//set the warehouse of the session
	setWarehouseKey(HrvInfo.getWarehouse(this.session));
	
  	setUser(HrvInfo.getUser(this.session));
	
   
}
		/**
		* 	Sets the warehouse key
		*/
		public final void setWarehouseKey(String key) throws Exception {
		   //set user,root, warehouse/root path
		  	codeBean.setWarehouseKey(key);
    		setWarehousePath(codeBean.getWarehousePath());
		}
		/**
		* 	Sets the user
		*/
		public void setUser(String user) throws InvalidUserException,UndefinedMetadataException
		{
			try
			{
	  			this.curUser=user;
	  			resetMetaList();
	  			resetAttributeList();
				rebuildMetaList=true;	
				userCodes=codeBean.getSecurityCodes();
			}
			catch (Exception e)
			{
				// Any failure while resetting lists or reading security codes surfaces as this
				// exception.
				throw new InvalidUserException("ItemBean/setUser: Invalid userid");
			}
			      
		}
		

	/**
	* 	check to see if the current item is set to be hidden
	* note this security is only applied to Explorer
	*/
	public boolean isHiddenExplorer(Element element) {
	boolean isHidden=false;
		Attr attr1 = element.getAttributeNode("hidden");
		 // Admins never have items hidden here; only the exact value "Y" hides.
		 if ((attr1 != null)&&(!codeBean.isAdmin())) {
				String hidden=attr1.getValue();
				if (hidden.equals("Y")) {isHidden=true;}
		}
		return isHidden;
	}

	/**
	* 	check to see if the current item has a security level that is not among the user's security codes, then it is hidden
	*/
	public boolean isHidden(Element element) {
	boolean isHidden=false;
		Attr attr1 = element.getAttributeNode(securityString);
		Attr attr2 = element.getAttributeNode(seclevelString);
		 
		String level=null;
		if (attr1 == null) {
			attr1=attr2;
		}
		if (attr1 != null && !attr1.getValue().equals("")) {		
		      //if doesn't contain user's secLevel, then hide it
		  level=attr1.getValue();
	 	  // The security attribute wins over seclevel, which is read only when security is absent;
	 	  // with neither, the item stays visible. The whole value is matched first, then each
	 	  // comma-separated part, so "A,B" is shown to a user holding "B". Parts are not trimmed,
	 	  // so in "A, B" the second part is " B".
	 	  if (!userCodes.contains(level)) {
		      isHidden=true;
		      //if level is comma delimited list, then need to parse it first
		      StringTokenizer st = new StringTokenizer(level, ",");
			   while (st.hasMoreElements()&&(isHidden)) {
				String lvl=st.nextToken();
				if (userCodes.contains(lvl)) {
			  	  isHidden=false;
				}
			    }
	      }
      }
	
		return isHidden;
		}
		public void refreshItem() throws Exception
		{
			refreshItem(ConnectionInterface.getInstance(session));
		}	
		/**
		* this method refreshes the item
		*/
		public void refreshItem(ConnectionInterface ci) throws Exception
		{

			// With updateMetaOnly set, libraries and macros are not assigned, but startDate is
			// still stamped for the run time.
			if (!updateMetaOnly) {
			
			// contains generic pre-build calls
			preBuild();
			
			}
			startDate=new Date();

		}	 
		public void refreshItemList(Vector keys) throws Exception
		{
		   	refreshItemList(keys,ConnectionInterface.getInstance(session));
		}
		public void refreshItemList(Vector keys, ConnectionInterface ci) throws Exception
		{

		for (int i=0;i<keys.size();i++)
			{
				String key=(String) keys.get(i);
					// Each key becomes the current meta key in turn; the last one stays current
					// afterwards.
					setMetaKey(key);
					refreshItem(ci);
			}
		
		}
		public final Date getSystemDate() throws Exception
		{
			// A pending list is rebuilt first so the metadata file is current; null is returned
			// when there is no file.
			if (rebuildMetaList) buildMetaList(true);
		    File f=metaXML.getMetadataFile();
			
			Date d =null;
		    if (f!=null) d=new Date(f.lastModified());	
			return d;
		
		}
		

		public final void updateItemRunTime() throws Exception
		{
			Date runDate=new Date();
			updateItemRunTime(runDate);
		}
		public final void updateItemRunTime(Date d) throws Exception
		{
			// Without a prior refreshItem, nothing is recorded or written.
			if (startDate==null) return;
String updateTime=Long.toString(d.getTime());	
			setAttributeValue(runDateString,updateTime);	
		 	
		 		// rundate is epoch milliseconds; runtime is whole seconds, truncated: 90500 ms
		 		// gives 90.
		 		long seconds=(d.getTime()-startDate.getTime())/1000;
	
			setAttributeValue(runTimeString,Long.toString(seconds));
			
			write();

		}
		/**
		* 	Sets the Subject, the list of subject keys...as space delimited
		*/
		public void setSubjects(Vector subjectVec) throws Exception {
		String subject="";
		
		//remove any duplicates..and then put them in the proper order
		for (int i=subjectVec.size()-1;i>=0;i--) {
		String s1=(String) subjectVec.get(i);
		subjectVec.remove(i);
		if (!subjectVec.contains(s1)) subject=subject+s1+" ";
		}
		
			
			setAttributeValue("subject",subject);
			write();
		}
		/**
		* 	returns the Subject(s), as a Vector
		*/
		public Vector getSubjects() throws Exception {
				String subject=getAttributeValue("subject");
				Vector subjectVec=new Vector();
			if (subject!=null) {
				
			StringTokenizer st = new StringTokenizer(subject, " ");
			while (st.hasMoreTokens()) {
			String s1=st.nextToken();
			//convert to uppercase...to keep same case
			subjectVec.add(s1.toUpperCase());
			}
			}
				return subjectVec;
		}
		/**
		* 	returns true if item is in the subject
		*/
		public boolean isInSubject(String subject) throws Exception {
			Vector vec=getSubjects();

			return vec.contains(subject.toUpperCase());
		}
		/**
		* 	returns true if item is in any subject
		*/
		public boolean isInAnySubject() throws Exception {
			boolean isAnySubject=false;
			Vector vec=getSubjects();
			
			// Both topic lists are loaded once per bean and reused, so topics added later are not
			// seen by this bean. Application topics are checked before public ones.
			if (applTopics==null) {
			TopicBean subjectBean=new TopicBean(session);
			//first check application subjects
			subjectBean.setMetaLocation(APPL_LOC);
			applTopics=subjectBean.getItems();
			//then check public
			subjectBean.setMetaLocation(PUBLIC_LOC);
			pubTopics=subjectBean.getItems();
			}
		
			Iterator it=applTopics.iterator();
			//first check application subjects
			while (it.hasNext()) {
				String topic=(String) it.next();
				if (vec.contains(topic.toUpperCase())) isAnySubject=true;

			}
			if (!isAnySubject) {
			//then check public
			it=pubTopics.iterator();
			while (it.hasNext()) {
				String topic=(String) it.next();
				if (vec.contains(topic.toUpperCase())) isAnySubject=true;

			}
		}
			return isAnySubject;
		}
		public String getAttributeValueNLS(String attributeName) throws Exception {
			return getAttributeValueNLS(attributeName,"");
		}
		public String getAttributeValueNLS(String attributeName,String bundleString) throws Exception {
			
			String value=super.getAttributeValue(attributeName);
			if (value==null) value="";

			if ((bundleString==null)||(bundleString.equals(""))) bundleString=getMetaKey()+"."+attributeName;

		String localValue=VisMsg.getInstance(session,"ItemInfoBundle").getLabel(bundleString);

			// Falls back to the stored value (or "" when absent) when the bundle has no label,
			// returns the key itself, or returns key plus ".txt". The default key is
			// "<metaKey>.<attributeName>".
			if ((localValue==null)||(localValue.equals(bundleString+".txt"))||(localValue.equals(bundleString))) localValue=value;

			  return localValue;
		}

		
	/**
	* 	returns a list of the libnames and path as a namedlist object
	*/
	public final NamedList getBuildPaths() throws Exception {
		WarehouseBean warehouseBean=HrvInfo.getWarehouseBean(session);
		NamedList vec=new NamedList();
			String key=buildPathTag;
			String path=warehouseBean.getAttributeValue(key);
			int i=2;
			String suffixStr="";
			// Reads bldsrc, bldsrc2, bldsrc3... and stops at the first missing one, so a gap in
			// the numbering hides every later path.
			while(path!=null) {
			   
			   vec.add(key,path);
			   Integer itg=new Integer(i);
			   suffixStr=itg.toString();
			   key=buildPathTag+suffixStr;
			   path=warehouseBean.getAttributeValue(key);
			   i++;
			}

    return vec;
	}
	
	/**
	* 	resets the prebuildHasRun to FALSE
	* 	used by the session.refresh as back up to re-assign the libnames and macros
	*/
	public final void resetPreBuild() throws Exception
	{
		// Forces the next preBuild to reassign libraries and rerun the macro code.
		Boolean bool=new Boolean(false);
    	HrvInfo.setSessionValue(session,"preBuildHasRun",bool);
    }
	/**
	* 	Assigns location of libraries and runs the macro preBuild code, once per session
	*/
	public final void preBuild() throws Exception {
		
   		Boolean bool=(Boolean) HrvInfo.getSessionValue(session,"preBuildHasRun");
    	
    	// Runs when the session flag is absent or false. The flag is set only after both submits
    	// succeed, so a failed preBuild is retried on the next refresh.
    	if ((bool==null)||(bool!=null && !bool.booleanValue())) {
	    NamedList libPaths=getBuildPaths();
		int sz=libPaths.size();

		//get the connection
		ConnectionInterface ci = ConnectionInterface.getInstance(session);
		StringBuffer sb =new StringBuffer();

		//then assign the libnames
		 //read only by default
		   String val=(String) HrvInfo.getConfigValue("bldsrcReadOnly");
		   // An absent setting means read-only; any value other than YES, in any case, makes the
		   // libraries writable.
		   if (val==null) val="YES";
			boolean readOnly=false;
		   if (val.equalsIgnoreCase("YES")) readOnly=true;
		
		// Two paths give "LIBNAME bldsrc '/p1' ACCESS=READONLY;LIBNAME bldsrc2 '/p2'
		// ACCESS=READONLY;". With no paths an empty string is submitted.
		for (int i=0;i<sz;i++) {
			sb.append("LIBNAME ");
			sb.append(libPaths.getName(i));
			sb.append(" '");
			sb.append(libPaths.getValue(i));
			if (readOnly) {
					sb.append("' ACCESS=READONLY;");
				} else {
			   		sb.append("';");
				}

		}
			try
			{
				ci.submit(sb.toString());
				// The buffer is emptied so the macro call below starts from nothing.
				sb.replace(0, sb.length(), "");
			}
			catch (ConnectionErrorException e)
			{
				sb.replace(0, sb.length(), "");
				// Connection failures keep their type; every other failure becomes
				// SubmitErrorException.
				throw new ConnectionErrorException("");
			}
			catch (Exception e)
			{
				sb.replace(0, sb.length(), "");
				throw new SubmitErrorException("The item failed to refresh.  See the SAS log for details.");	
			}
			
			//then assign the macro preBuild code
			sb.append("%runpresb(");
			for (int i=0;i<sz;i++) {
			
				sb.append(libPaths.getName(i));
			   sb.append(" ");
				
			}
			// With libraries bldsrc and bldsrc2 this yields "%runpresb(bldsrc bldsrc2 ,
			// BLDSRC);%unquote(&precode);".
			sb.append(", "+buildCatalogName+");");
			sb.append("%unquote(&precode);");
			try
			{
				ci.submit(sb.toString());
				sb.replace(0, sb.length(), "");
			}
			catch (ConnectionErrorException e)
			{
				sb.replace(0, sb.length(), "");
				throw new ConnectionErrorException("");
			}
			catch (Exception e)
			{
				sb.replace(0, sb.length(), "");
				throw new SubmitErrorException("The item failed to refresh.  See the SAS log for details.");	
			}
	    	
			bool=new Boolean(true);
    		HrvInfo.setSessionValue(session,"preBuildHasRun",bool);
	
  }
}

}
