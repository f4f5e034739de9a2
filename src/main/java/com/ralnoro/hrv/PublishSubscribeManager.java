package com.ralnoro.hrv;

import com.ralnoro.iom.SAS.IResultPackage;
import com.ralnoro.iom.SAS.IWorkspace;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
   <p>This class lists the SAS channels found in the LDAP directory and
   publishes result packages to a channel through the IOM workspace.
*/
public class PublishSubscribeManager
{
    private HrvInfo hrvI;
    /**
     * The context and workspace are fetched on first use and then reused for this manager's
     * lifetime.
     */
    protected DirContext ctx = null;
    private IWorkspace workspace = null;
    private ConnectionInterface cI = null;

    /**Creates a manager that works through the given connection interface.
      @param cI The connection interface supplying the directory context and workspace.
      @exception Exception
      */
    public PublishSubscribeManager(ConnectionInterface cI) throws Exception {
        this.hrvI      = HrvInfo.getInstance();
        this.cI        = cI;
    }

    /**Returns a Vector with the names of all SASChannel objects
       found below the configured LDAP search context.
      @return A Vector with Strings of channel names.
      @exception Exception
    */
    public final Vector getChannels() throws Exception
    {
        Vector available = new Vector();

        // Fetched outside the try, so a failure here propagates, unlike search errors.
        if (this.ctx == null)
            this.ctx = cI.getDirectoryContext();

        try
        {
            SearchControls searchCtrl = new SearchControls();
            // Subtree scope finds channels at any depth below the search context.
            searchCtrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration results = this.ctx.search((String)(hrvI.getConfigValue(cI.LDAP_SEARCHCONTEXT_TAG)),
                                                   "objectclass=saschannel", searchCtrl);
            try
            {
            while (results.hasMore())
            {
                SearchResult searchResult = (SearchResult) results.next();
                Attributes attrs = searchResult.getAttributes();
                // An entry without the channel-name attribute gives null here. The resulting
                // exception ends the loop, and the channels found so far are returned.
                Attribute channelAttr = attrs.get(cI.LDAP_PUBLISH_SASCHANNELCN_TAG);
                available.add(channelAttr.get());
            }
            }
            finally
            {
                results.close();
            }
            return available;
        }
        catch (Exception e)
        {
            // Search errors are printed, and a possibly partial list is returned instead of
            // throwing.
            System.out.println("PublishSubscribeManager.getChannels: " + e);
            return available;
        }
    }

    /**Publishes a report to the channel passed in.

      @param channel The channel to publish to.
      @param description A description of the result package.
      @param xmlString The abstract of the result package.
      @exception PublishErrorException
     */
    public final void publishToChannel(String channel, String description, String xmlString) throws Exception  {

        // Fetched outside the try, so a failure here propagates as a plain Exception, not a
        // PublishErrorException.
        if (this.workspace == null)
            this.workspace = cI.getWorkspace();

        try {
            // One name/value pair: ABSTRACT carries xmlString.
            String[][] astrResultParameters = new String[1][2];
            astrResultParameters[0][0] = "ABSTRACT";
            astrResultParameters[0][1] = xmlString;
            IResultPackage resultPackage = workspace.Utilities().ResultPackageService().CreateResultPackage(description, "", astrResultParameters);

            // Builds an LDAP URL for the channel store: URL, "/", base context, then "????" to
            // skip the attribute, scope and filter fields before the bindname and password
            // extensions.
            StringBuffer storeString = new StringBuffer((String) hrvI.getConfigValue(cI.LDAP_URL_TAG));
            storeString.append("/");
            storeString.append(hrvI.getConfigValue(cI.LDAP_BASECONTEXT_TAG));
            String bindName = (String)hrvI.getConfigValue(cI.LDAP_PUBLISH_BINDNAME_TAG);
            if (bindName != null) {
                storeString.append("????");
                storeString.append("bindname=");
                storeString.append(bindName);
            }
            String password = (String)hrvI.getConfigValue(cI.LDAP_BINDPW_TAG);
            if (password != null) {
                storeString.append(bindName != null ? "," : "????");
                storeString.append("password=");
                storeString.append(password);
            }
            String[][] astrOperationArguments = new String[1][2];
            astrOperationArguments[0][0] = "CHANNEL_STORE";
            astrOperationArguments[0][1] = storeString.toString();

            // Delivers to subscribers of only the one channel given.
            resultPackage.Publish("TO_SUBSCRIBERS", astrOperationArguments, new String[]{channel});
        }
        catch (Exception e) {
            throw new PublishErrorException("PublishSubscribeManager.PublishToChannel: " + e);
        }
    }
}
