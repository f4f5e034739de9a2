package com.ralnoro.hrv;

import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *   Updatable interface to a XML file set meta data repository.
 *   In it's simplest form, a metadata interface is to a single XML
 *   document.  In the next level of abstraction, the metadata is used
 *   to describe a collection of objects.  Each object is stored in its
 *   own XML file, adhering to the metadata model.
 *
 *   All changes to the metadata are performed by rebuilding the file.
 *<br><br>
 *   Administrators can access the entire metadata environment.
 *
 */
public class MetaXML {
   /**
    * Directory repositories hold one <key>.xml file per entry with lower-case keys, and
    * getMetadata joins them under a metaTag plus "_list" root. All repository paths are built on
    * warehousePath.
    */
   private static String userdataDir = "Userdata";
   private static String DIR_USERDATA_TAG = "DIR.userdata";
   private static int PUBLIC_LOC = 1;
   private static int PRIVATE_LOC = 2;
   private static int APPL_LOC = 3;
   String warehousePath = "", metaPath = "";
   String metaTag = "", metaRepository = null;
   String metaKey = "";
   File infile = null;
   int metaLocation = PUBLIC_LOC;
   private boolean isCacheing = true;
   XmlDocumentBuilder docBuilder = null;
   HrvInfo hrvi;
   boolean isAdmin = false;
   boolean isTemp = false;
   HttpSession session = null;
   private Hashtable docHashtable = null;


/**
 * Creates a new meta data interface.  Most of the default configuration
 * is already set.
 */
   public MetaXML(HttpSession sesn) {
      // The cache table is kept in a global value, so every MetaXML created after the first shares
      // one table keyed by file path. docHashtable stays null when metacache is "off", and every
      // cache call is guarded by isCacheing.
      hrvi = HrvInfo.getInstance();
                                   // cacheing defaults to enabled
      if (((String)HrvInfo.getGlobalValue("metacache")).equalsIgnoreCase("off"))
         isCacheing = false;
      else {
                                   // use a hash for all metadata repositories
         docHashtable = (Hashtable)HrvInfo.getGlobalValue("metahash");
         if (docHashtable == null) { // no repository has been previously used
            docHashtable = new Hashtable(200);

            HrvInfo.setGlobalValue("metahash",docHashtable);
         }
      }
                                   // create a document builder
      docBuilder = new XmlDocumentBuilder();
                                   // use the bean to set administrator access
      CodeBean cb = HrvInfo.getCodeBean(sesn);

      // Without a code bean for the session the object stays non-admin, so private locations map
      // into the user's own directory.
      if (cb != null)
         isAdmin = cb.isAdmin();
      session = sesn;
   } // end of ctor


/**
 * Returns the metadata for the currently defined repository.  This will return
 * the entire repository (and the user permissions are ignored), or just the current
 * selected key.
 *<br><br>
 * This is a Synchronized method, so only one method call will execute at a time.
<p>
 * The metadata encoding uses a metadata tag, identified with the metaTag variable, to
 * separate each element of data.  The metaKey variable contains the key value of the
 * requested data element (or the current working element).  If a metaKey is used,
 * only the matching file will be returned.  All metadata elements will be contained
 * in a root element where the metaTag is defined by appending "_list" to the
 * metaTag variable.
<p>
 * If a metadata file, or metaKey, does not exist, and exception will be thrown.
 *
 * @return an XmlDocument containing the metadata
 * @exception Exception if an IO or XML error occurs.
 */
  public final synchronized XmlDocument getMetadata() throws Exception {
      // Three shapes are handled. A directory with no key returns every entry, a directory with a
      // key returns one entry, and a plain file returns its own document. Returns null when no
      // repository is set. Results are cached only for the public and application locations;
      // private locations are never cached.
      int ii, len;
      XmlDocument xmlo = null;
      Object xobj = null;
      Object objx = null;

                                   // the repository has not been set
      if (metaRepository == null)
         return xmlo;
                                   // set up for all metadata in the repository
      if (infile.isDirectory()) { // the repository should always exist
                                   // no key, so return all of the metadata
         if (metaKey.equals(""))  {
                                   // select all of the files in the directory
            File flist[] = infile.listFiles(new XMLFiles());
                                   // the repository is cached, so return it
            if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC)) {
               xobj = getCachedDocument(infile,flist);

               if (xobj != null)
                  return (XmlDocument) xobj;
            }

                                   // create an output document for all of the metadata
            xmlo = docBuilder.createDocument();
                                   // create the data list element
            Element xx = xmlo.createElement(metaTag + "_list");
                                   // add this element to the root
            xmlo.appendChild(xx);
                                   // add each file to the xml tree
            len = flist.length;

            // Each file becomes one metaTag element under a root named metaTag plus "_list". With
            // metaTag "report", the root is <report_list>.
            for (ii = 0; ii < len; ii++) {
               try {
                  // A file that cannot be read or parsed is left out, and the remaining files are
                  // still listed.
                  buildDocument(flist[ii],xmlo,xx);
               } catch (Exception e) {}
            }
                                   // cache this repository
            if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC))
               setCachedDocument(infile,xmlo);
         }
         else {                    // need to access a single metakey
                                   // force path to point to the repository
            String temppath = metaPath;

            // Entry files sit directly in the repository directory, named by the key plus ".xml".
            // With metaPath /wh/reports and key q1, the file is /wh/reports/q1.xml.
            if (!temppath.endsWith("/"))
               temppath = new StringBuffer().append(temppath).append("/").toString();
                                   // add the metakey to the path name
            temppath = new StringBuffer().append(temppath).append(metaKey).append(".xml").toString();
                                   // set up the metadata file
            File metafile = new File(temppath);

            checkWarehousePath(metafile);
                                   // if this is a public repository, access the metadata from the cache
            if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC)) {
               XmlDocument tddd = getCachedDocument(metafile);

                                   // the metadata file was found
               if (tddd != null) {
                                   // get the cached repository
                  XmlDocument tempdoc = getCachedDocument(metafile.getParentFile());
                                   // the repository is in the cache
                  if (tempdoc != null) {
                     // If the cached repository list lacks this key, the contents of the entry's
                     // list are copied into the list's root. A later full listing served from the
                     // cache then includes it. The list is shared by every session's MetaXML, so it
                     // is searched and changed under its own lock.
                     synchronized (tempdoc) {
                        Element root = tempdoc.getDocumentElement();
                        NodeList culist = root.getElementsByTagName(metaTag);

                                   // make sure the selected metadata is in the repository
                        objx = searchNode(culist,metaKey);
                                   // add the metadata entry
                        if (objx == null) {
                           Element xelem = tddd.getDocumentElement();
                           Element newelem = root;

                           buildElement(xelem, newelem, tempdoc);
                        }
                     }
                  }
                  // The single-entry document is returned whether or not the repository list was
                  // cached.
                  xmlo = tddd;
               }
            }

            // Reached when caching is off, the location is private, or the entry was not cached or
            // was stale.
            if (xmlo == null) {    // need to read from disk
                                   // create the empty xml document
               xmlo = docBuilder.createDocument();
                                   // create the root element using the metatag name
               Element xx = xmlo.createElement(metaTag + "_list");
                                   // append the root name
               xmlo.appendChild(xx);
                                   // build document tree
               buildDocument(metafile,xmlo,xx);
                                   // cache the document
               if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC))
                  setCachedDocument(metafile,xmlo);
            }
         }
      }
            // single file metadata repository that is part of another repository
      else if (infile.isFile()) {
         // The stream is opened before the cache lookup, so it is also closed on a cache hit.
         InputStream fs = new FileInputStream(infile);

         if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC)) {
                                   // use cached document if possible
            xmlo = getCachedDocument(infile);

            if (xmlo != null) {
               fs.close();

               return xmlo;
            }
         }
                                   // build the document
         try {
            xmlo = XmlDocument.createXmlDocument(new InputSource(fs), false);
         }
         finally {
                                   // close the file
            fs.close();
         }
                                   // cache the document
         if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC))
            setCachedDocument(infile,xmlo);
                                   // normalize the document
         Element element = xmlo.getDocumentElement();

         // setCachedDocument holds this same document object, so normalizing here also changes the
         // cached copy.
         element.normalize();
      }

      return xmlo;
   } // end of getMetadata


/**
 * Builds a XML DOM tree.  The XML data is read from a File and added to an
 * existing XML document tree.
<p>
 * The new XML data tree is appended to the root element.
 *
 * @param infile The File containing the XML data.
 * @param xobj The XmlDocument for output.
 * @param root The root Element where all metadata begins.
 * @exception Exception if an IO or XML error occurs.
 */
   private void buildDocument(File infile, XmlDocument xobj, Element root) throws Exception {
         InputStream ins;
         Element xxx;
                                   // add this file to the xml metadata tree
         ins = new FileInputStream(infile);
         // Only a file whose root tag equals metaTag, ignoring case, is added; any other file is
         // read and left out without error. The root is copied into a new element named exactly
         // metaTag.
         try {
            xxx = XmlDocument.createXmlDocument(new InputSource(ins), false).getDocumentElement();
         }
         finally {
                                   // close the file handle
            ins.close();
         }

         if (xxx.getTagName().equalsIgnoreCase(metaTag)) {
                                   // add this data to the master tree
            Element elem = xobj.createElement(metaTag);

            root.appendChild(elem);
            buildElement(xxx,elem,xobj);
         }
   } // end of buildDocument


/**
 * Builds a XML DOM Element. The contents of one Element are added to
 * a second Element.  The procedure recursively goes through the source
 * and builds the destination.
 *
 * @param source The Element to copy from.
 * @param dest The Element to copy to.
 * @param xobj The XmlDocument for the elements.
 */
   private void buildElement(Element source, Element dest, XmlDocument xobj) {
      int ii, len, tp;
      String text;

                                   // copy all of the attributes
      NamedNodeMap nnmp = source.getAttributes();
      Node nd;

      // Attributes are copied with setAttribute, so an attribute already on dest with the same
      // name is overwritten.
      len = nnmp.getLength();

      for (ii = 0; ii < len; ii++) {
         nd = nnmp.item(ii);
         dest.setAttribute(nd.getNodeName(),nd.getNodeValue());
      }
                                   // copy over each element
      NodeList nlist = source.getChildNodes();
      // Only text and element children are copied; comments, CDATA sections and processing
      // instructions are dropped.
      len = nlist.getLength();
                                   // copy the nodes
      for (ii = 0; ii < len; ii++) {
                                   // get the next node
         nd = nlist.item(ii);
                                   // get the node type
         tp = nd.getNodeType();
                                   // handle all of the types.
         if (tp == Node.TEXT_NODE) { // something worth keeping
            // Text is trimmed, so "  Q1\n" becomes "Q1", and whitespace between elements becomes
            // empty text nodes.
            text = nd.getNodeValue();
            dest.appendChild(xobj.createTextNode(text.trim()));
         }
         else if (tp == Node.ELEMENT_NODE) {
                                   // get the name of the element
            String elemname = nd.getNodeName();
                                   // recursively build this node
            Element xele = xobj.createElement(elemname);
                                   // add this node
            dest.appendChild(xele);
            buildElement((Element)nd,xele,xobj);
         }
      }
   } // end of buildElement



/**
 * Adds metadata to the existing repository.  All of the metadata is written
 * to disk.
 *
 * @param metadata The XML data containing the new entry.
 * @exception InvalidRepositoryException error in the specified repository.
 * @exception KeyNotFoundException key item not found.
 * @exception IOException general IO error in accessing data.
 */
   public final void addMetadata(XmlDocument metadata) throws InvalidRepositoryException, KeyNotFoundException, IOException {
       // A single-file repository is overwritten with the whole document. For a directory
       // repository, only the entry whose key matches metaKey is written, to the lower-cased key
       // file. The directory branch also runs when the path does not exist.
       OutputStream outs = null;

       // An empty metaPath is resolved from the stored repository and key first.
       if (metaPath.equals(""))
          metaPath = getMetadataPath();
       try {
                                         // the selected metadata is single file or a single file from a repository
       if (!infile.isDirectory() && infile.exists()) {
                                         // this is the correct file
          if (infile.isFile()) {
             // Opening the stream truncates the file before the write.
             outs = new FileOutputStream(infile);
                                         // write the whole document to the file
             metadata.write(outs);
          }
       }
                                         // update an XML metadata repository
       else {
          String temppath = metaPath;
                                         // make sure this path ends with a "/"
          if (!metaPath.endsWith("/"))
             temppath = new StringBuffer().append(temppath).append("/").toString();
                                         // append the metadata key to the path
          temppath = new StringBuffer().append(temppath).append(metaKey.toLowerCase()).append(".xml").toString();
                                         // set up the metadata file
          File metafile = new File(temppath);

          checkWarehousePath(metafile);
                                         // create a document to hold the data
          XmlDocument xdd = docBuilder.createDocument();
          // The entry file's root is metaTag itself, not metaTag plus "_list", which is the root
          // buildDocument accepts when the file is read back.
          Element xx = xdd.createElement(metaTag);

          xdd.appendChild(xx);
                                         // search the document for the current tag
          Element cxele = metadata.getDocumentElement();
          NodeList culist = cxele.getElementsByTagName(metaTag);
                                         // Check to make sure that the select metakey is valid
          Object objx = searchNode(culist,metaKey);
                                         // add the metadata entry
          if (objx != null) {
             Element xelem = (Element)objx;

             buildElement(xelem,xx,xdd);
                                         // create the metadata output stream
             outs = new FileOutputStream(metafile);
                                         // write the document to the metadata file
             xdd.write(outs);
          }
       }
       }
       finally {
                                         // close the output file
       if (outs != null)
          outs.close();
       }
   } // end of addMetadata


/**
 * Copy a metadata file to another metadata file.  The entire metadata is
 * overwritten with the new data, so this method should only be used to
 * copy elements between two metadata files.
 *
 * @param src The source XML data.
 * @param dest The destination XML document.
 * @param newkey The name of the copied file.
 * @exception InvalidRepositoryException error in the specified repository.
 * @exception KeyNotFoundException key item not found.
 * @exception IOException general IO error in accessing data.
 * @exception Exception if an IO or XML error occurs.
 */
   public final void copyMetadata(XmlDocument src, XmlDocument dest, String newkey) throws InvalidRepositoryException, KeyNotFoundException, IOException, Exception {
      // The entry keyed by metaKey in src is copied onto the entry keyed by newkey in dest.
      // Nothing happens if either key is absent. Only the dest document changes; nothing is
      // written to disk.
      Element destelem, srcelem = src.getDocumentElement();
      Element srcroot = dest.getDocumentElement();
      NodeList srclist = srcelem.getElementsByTagName(metaTag);
      NodeList destlist = srcroot.getElementsByTagName(metaTag);
      Node destobj, srcobj = searchNode(srclist,metaKey);

      if (srcobj != null) {
                                   // make sure the metakey is valid
         destobj = searchNode(destlist,newkey);

         if (destobj != null) {    // this metakey has been found
                                   // remove the old metakey id
            destelem = (Element)destobj;
            // The key text must be the last child. It is removed here, the source's children are
            // appended after the remaining ones, and the source's key, now last, is set to newkey.
            // For example, dest <r><t>A</t>k2</r> and src <r><t>B</t>k1</r> give
            // <r><t>A</t><t>B</t>newkey</r>.
            destelem.removeChild(destobj.getLastChild());
                                   // add the new entry, with the new metakey
            buildElement((Element)srcobj, destelem, dest);
                                   // add proper metakey string
            Node cnode = destelem.getLastChild();

            cnode.setNodeValue(newkey);
         }
      }
   } // end of copyMetadata


/**
 * Searches and removes metadata from the current repository.  This is a
 * unrecoverable event.
 *
 * @param repository The name of the metadata repository.
 * @param releaseKey The key of the metadata to remove.
 * @exception InvalidRepositoryException error in the specified repository.
 * @exception Exception if an IO or XML error occurs.
 */
   public final void removeMetadata(String repository, String releaseKey) throws Exception {
                                   // reset the repository name
      setMetadataRepository(repository,releaseKey);
                                   // remove a file from a metadata repository
      if (infile.isDirectory()) {
                                   // get the metadata path and append a "/"
          String temppath = metaPath;

          if (!metaPath.endsWith("/"))
             temppath = new StringBuffer().append(temppath).append("/").toString();
                                   // append the key and extension
          temppath = new StringBuffer().append(temppath).append(releaseKey.toLowerCase()).append(".xml").toString();
                                   // set up the metadata file
          File metafile = new File(temppath);

          checkWarehousePath(metafile);
                                   // the correct file was not found
          if (!metafile.exists())
             throw new InvalidRepositoryException("MetaXML/removeMetadata: Invalid repository");
          // The cache is purged before the file is deleted because removeCachedDocument strips the
          // entry from the cached repository list only while file.isFile() is still true. This
          // purge runs for the public and application locations.
          if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC))
             removeCachedDocument(metafile);
                                         // delete the metadata file
          metafile.delete();
      }
                                   // selected metadata is single file or a single file from a repository
      else if (infile.isFile()) {
                                   // get a handle to the current metadata
          Element xele = getMetadata().getDocumentElement();
                                   // search the document for the current tag
          NodeList culist = xele.getElementsByTagName(metaTag) ;
                                   // Check to make sure that the select metakey is valid
          Object objx = searchNode(culist,releaseKey);
          Node objn;
                                   // the metakey has been found, so remove the entry
          if (objx != null) {
             // Only the in-memory document from getMetadata loses the entry, and that may be the
             // cached one; nothing here writes it to disk. removeChild needs the entry to be a
             // direct child of the root.
             objn = (Node)objx;
             xele.removeChild(objn);
          }
      }
   } // end of removeMetadata


/**
 * Renames metadata in the current repository.  This is a
 * unrecoverable event.
 *
 * @param repository The name of the metadata repository.
 * @param releaseKey The old key.
 * @param newKey The new key.
 * @exception InvalidRepositoryException error in the specified repository.
 * @exception Exception if an IO or XML error occurs.
 */
   public final void renameMetadata(String repository, String releaseKey, String newKey) throws Exception {
                                   // reset the repository name
      setMetadataRepository(repository,releaseKey);
                                   // only true repository files needs updating
      if (infile.isDirectory()) {
                                   // get the metadata path and append a "/"
         String temppath = metaPath;

         if (!metaPath.endsWith("/"))
            temppath = new StringBuffer().append(temppath).append("/").toString();
                                   // save the basic path for the new filename
         String basePath = new String(temppath);
                                   // append the key and extension
         temppath = new StringBuffer().append(temppath).append(releaseKey.toLowerCase()).append(".xml").toString();
                                   // set up the current metadata file
         File metafile = new File(temppath);

         checkWarehousePath(metafile);
                                   // the correct file was not found
         if (!metafile.exists())
            throw new InvalidRepositoryException("MetaXML/removeMetadata: Invalid repository");
         // The cache is purged before the rename for the same reason as in removeMetadata: the
         // entry is dropped from the cached repository list only while the old file still exists.
         // This purge runs for the public and application locations.
         if (isCacheing && (metaLocation == PUBLIC_LOC || metaLocation == APPL_LOC))
            removeCachedDocument(metafile);

                                   // build the new name
         temppath = basePath + newKey.toLowerCase() + ".xml";
                                   // move the metadata file
         File nfile = new File(temppath);

         checkWarehousePath(nfile);
         // The file moves first, then the repository is reset to newKey, so the read below and
         // addMetadata work on the renamed file.
         if ((nfile.exists() && !nfile.equals(metafile)) || !metafile.renameTo(nfile))
            throw new InvalidRepositoryException("MetaXML/renameMetadata: Rename failed");
                                   // reset the variables for the new metakey
         setMetadataRepository(repository,newKey);
                                   // replace the metadata value in the document
         XmlDocument xx = getMetadata();
                                   // get the root
         Element xele = xx.getDocumentElement();
                                   // search the document for the current tag
         NodeList culist = xele.getElementsByTagName(metaTag) ;
                                   // Check to make sure that the select metakey is valid
         Object objx = searchNode(culist,releaseKey);
         Node objn;
                                   // the metakey has been found, so reset the name
         if (objx != null) {
            objn = (Node)objx;
            // The entry text still holds the old key, so the search above uses releaseKey. Once
            // the last child is set to newKey, addMetadata writes the entry into the new key's
            // file.
            objn.getLastChild().setNodeValue(newKey) ;
            addMetadata(xx);
         }
      }
                                   // selected metadata is single file or a single file from a repository
      else if (infile.isFile()) {
                                   // get a handle to the current metadata
          Element xele = getMetadata().getDocumentElement();
                                   // search the document for the current tag
          NodeList culist = xele.getElementsByTagName(metaTag) ;
                                   // Check to make sure that the select metakey is valid
          Object objx = searchNode(culist,releaseKey);
          Node objn;
                                   // the metakey has been found, so reset the name
          if (objx != null) {
             objn = (Node)objx;
             // For a single-file repository only the in-memory document changes; nothing is
             // written back here.
             objn.getLastChild().setNodeValue(newKey);
          }
      }
   } // end of renameMetadata


/**
 * Sets the path to the metadata warehouse.  All access to the
 * metadata bases are relative to the metadataPath.
 *
 * @param wpath The full path to the warehouse.
 */
    public final void setWarehousePath(String wpath) {
       // A trailing backslash is also accepted: C:\wh becomes C:\wh/, while C:\wh\ is kept as it
       // is.
       warehousePath = wpath;
                                   // make sure that the path ends with a "/"
       if (!warehousePath.endsWith("/") && !warehousePath.endsWith("\\"))
          warehousePath = new StringBuffer().append(warehousePath).append("/").toString();
    } // end of setWarehousePath


/**
 * Returns the warehouse path.
 */
    public final String getWarehousePath() {
       return warehousePath;
    } // end of getWarehousePath


/**
 * Sets the metatag for target metadata.  This is the string name that
 * is used for all of the metadata entries.
 *
 * @param tag The name of the metadata tag.
 */
    public final void setMetaTag(String tag) {
       metaTag = tag;
    } // end of setMetaTag


/**
 * Sets metadata access to private.  Only metadata owned by the user is
 * accessible.
 */
    public final void setMetaLocationPrivate() {
       metaLocation=PRIVATE_LOC;
    } // end of setMetaLocationPrivate


/**
 * Sets metadata access to public.  All metadata is accessable.
 */
    public final void  setMetaLocationPublic() {
       metaLocation=PUBLIC_LOC;
    } // end of setMetaLocationPublic


/**
 * Sets metadata access to appl.  All metadata is accessable.
 */
    public final void  setMetaLocationAppl() {
       metaLocation=APPL_LOC;
    } // end of setMetaLocationAppl


/**
 * Sets the metadata repository with the specified path.
 *
 * @param repository The name of the metadata repository.
 * @exception InvalidRepositoryException if the repository is not valid.
 */
    public final void setMetadataRepository(String repository) throws InvalidRepositoryException {
       // Resolution order is: the path as a directory, then as a file, then with ".xml" appended,
       // then, for temp metadata, a new directory; otherwise InvalidRepositoryException is thrown.
       // A non-admin with the private location is mapped to warehouse, userdata directory and user
       // name, for example /wh/Userdata/{user}/reports. The key is always cleared.
       metaKey = "";
       String temppath = warehousePath;
                                   // replace the path with the private repository for users
       if (!isAdmin && metaLocation == PRIVATE_LOC)
                                   // update the path to the private user directory
          temppath = new StringBuffer().append(temppath).append(getUserdataDirectory()).append("/").append(HrvInfo.getUser(session)).append("/").toString();
                                   // append the repository to the path
       temppath = new StringBuffer().append(temppath).append(repository).toString();
                                   // set up the metadata file
       infile = new File(temppath);

       // The path is checked against the warehouse before any existence test, so a name whose ".."
       // leaves the warehouse fails even if the target exists.
       checkWarehousePath(infile);
                                   // the repository has not changed
       if (temppath.equals(metaPath)) {
          metaRepository = repository;

          return;
       }
                                   // not a directory, report an exception
       if (!infile.isDirectory()) {
                                   // try an XML file, but report an exception if still not found (only after no temp has been set)
          if (!infile.isFile()) {
                                   // build a path with the new repository and a warehouse root
             String xmlpath = new StringBuffer().append(temppath).append(".xml").toString();
                                   // set up a single XML metadata file
             File infile2 = new File(xmlpath);
                                   // the file is found, so use it as the repository
             if (infile2.isFile()) {
                metaRepository = repository;
                // metaPath then carries the ".xml" suffix, so a later call with the same name does
                // not take the unchanged-path return above.
                metaPath = xmlpath;
                infile = infile2;
             }
                                   // tempoary metadata can always be set for an invalid repository
             else if (!isTemp)
                throw new InvalidRepositoryException(new StringBuffer().append("MetaXML/setMetadataRepository: Repository not found: ").append(temppath).toString());
             else
                                   // create the directory for the temp metadata
                createMetadataRepository(repository);
          }
                                   // change the repository to this new file
          else {
             metaRepository = repository;
             metaPath = temppath;
          }
       }
                                   // the repository is a directory
       else {
          metaRepository = repository;
          metaPath = temppath;
       }
    } // end of setMetadataRepository


/**
 * Sets the metadata repository with the specified path.
<p>
 * Most access to the metadata repositories occur by a single
 * repository/key set.  Only administrators can access multiple
 * repositories at the same time. Before this method is called,
 * the correct access mode must be set.
 *
 * @param repository The name of the metadata repository.
 * @param key The name the current metadata entry.
 * @exception InvalidRepositoryException error in the specified repository.
 * @exception KeyNotFoundException key item not found.
 */
    public final void setMetadataRepository(String repository, String key) throws InvalidRepositoryException, KeyNotFoundException {
       String temppath;

       try {
          // Cleared first; it is set again only when the repository or the key file is found.
          metaRepository = null;
                                   // check for the case where this is a file that is part of a repository
          setMetadataRepository(repository);

          temppath = metaPath;

          String temp = metaPath;
                                   // make sure this path ends with a "/"
          if (!metaPath.endsWith("/"))
             temp = new StringBuffer().append(temp).append("/").toString();
                                   // append the metadata key to the path
          temp = new StringBuffer().append(temp).append(key.toLowerCase()).append(".xml").toString();
                                         // set up the metadata file
          File metafile = new File(temp);

          checkWarehousePath(metafile);
          // metaKey is set only when <repository>/<key>.xml exists; otherwise it stays empty and
          // KeyNotFoundException is raised below. Key file names are lower case, so key Q1 looks
          // for q1.xml.
          if (metafile.isFile())
             metaKey = key;
       }
       catch (InvalidRepositoryException ivr) {
                                   // build the path name for the new file
          temppath = warehousePath;
                                   // replace the path with the private repository for users
          if (!isAdmin && metaLocation == PRIVATE_LOC)
                                   // update the path to the private user directory
             temppath = new StringBuffer().append(temppath).append(getUserdataDirectory()).append("/").append(HrvInfo.getUser(session)).append("/").toString();
                                   // append the key and extension
          temppath = new StringBuffer().append(temppath).append(repository).append("/").append(key.toLowerCase()).append(".xml").toString();
                                   // the current file was not reset
          if (temppath.equalsIgnoreCase(metaPath)) {
             metaKey = key.toLowerCase();

             return;
          }
                                   // set up the metadata file
          infile = new File(temppath);

          checkWarehousePath(infile);
                                   // the key file was not found
          if (!infile.isFile())
             throw new InvalidRepositoryException(new StringBuffer().append("MetaXML/setMetadataRepository: Repository not found: ").append(infile.getPath()).toString());
          else {
             metaRepository = repository;
             metaKey = key;
          }
       }
                                   // key not found
       if (metaKey.equals("")) {
          metaKey = key;
          throw new KeyNotFoundException(new StringBuffer().append("MetaXML/setMetadataRepository: Key not found: ").append(key).append(".xml path=").append(infile.getPath()).toString());
       }
       else
          metaKey = metaKey.toLowerCase();
       // metaPath is the repository directory when the key was found inside it, or the key file
       // itself after the fallback above.
       metaPath = temppath;
    } // end of setMetadataRepository


/**
 * Sets the metadata repository (or file) to temporary.  Temporary
 * metadata files do not report an exception if the repository (or file)
 * is not found.  Instead, the repository is created.
 *
 * @param temped The desired temp state of the current repository, false is the default state.
 */
    public final void setTemp(boolean temped) throws Exception {
       // Only setMetadataRepository(String) reads this flag, so it must be set before that call
       // for a missing repository to be created.
       isTemp = temped;
    } // end of setTemp


/**
 * Return the current metadata path for the current process.  If the metadata
 * is valid, this will be a full pathname for the metadata repository.
 *
 * @return String containing the full path of the metadata.
 * @exception InvalidRepositoryException error in the specified repository.
 * @exception KeyNotFoundException key item not found.
 */
   public final String getMetadataPath() throws InvalidRepositoryException, KeyNotFoundException {
      // metaPath is re-resolved only while it is empty and a repository name is stored. The stored
      // key decides between the name-only and the repository-plus-key lookup.
      if (metaPath.equals("") && metaRepository != null) {
                                   // the document is a single file
         if (metaKey.equals(""))
            setMetadataRepository(metaRepository);
         else
                                   // a single file from a repository
            setMetadataRepository(metaRepository,metaKey);
      }

      return metaPath;
   } // end of getMetadataPath


/**
 * Return the current metadata file for a repository.
 *
 * @exception InvalidRepositoryException error in the specified repository.
 * @exception KeyNotFoundException key item not found.
 */
   public final File getMetadataFile() throws InvalidRepositoryException, KeyNotFoundException {
      // Returns null when no repository is set, and also when the repository is a single file.
      // Only a directory repository yields its key file, for example /wh/reports/q1.xml for key
      // Q1.
      if (infile == null)
         return null;
      else {
         File mtfile = null;
                                   // return the filename for a repository directory
         if (infile.isDirectory()) {
                                   // force path to point to the repository
            String temppath = metaPath;

            if (!metaPath.endsWith("/"))
               temppath = new StringBuffer().append(temppath).append("/").toString();
                                   // add the metakey to the path name
            temppath = new StringBuffer().append(temppath).append(metaKey.toLowerCase()).append(".xml").toString();
                                   // set up the metadata file
            mtfile = new File(temppath);

            checkWarehousePath(mtfile);
         }

         return mtfile;
      }
   } // end of getMetadataFile


/**
 * Return the private metadata path for a user.
 */
   public final String getPrivateMetadataPath() {
      // Unlike the repository setters, this ignores metaLocation: a non-admin always gets the
      // user's directory, and an admin gets the warehouse root.
      String temppath = warehousePath;
                                   // add the private user path
      if (!isAdmin)
                                   // append the user directory to the path
         temppath = new StringBuffer().append(temppath).append(getUserdataDirectory()).append("/").append(HrvInfo.getUser(session)).append("/").toString();

      return temppath;
   } // end of getPrivateMetadataPath


/**
 * Creates a metadata repository at the specified location.  The
 * user can store metadata information within a repository.
<p>
 *
 * @param repository The name of the metadata repository.
 * @exception InvalidRepositoryException if the repository directory cannot be created.
 */
   public final void createMetadataRepository(String repository) throws InvalidRepositoryException {
      createMetadataRepository(repository,null);
   } // end of createMetadataRepository



/**
 * Creates a metadata repository at the specified location.  The
 * user can store metadata information within a repository.
<p>
 *
 * @param repository The name of the metadata repository.
 * @param tempKey The desired metdata key.
 * @exception InvalidRepositoryException if the repository directory cannot be created.
 */
   public final void createMetadataRepository(String repository, String tempKey) throws InvalidRepositoryException {
       // The repository and, if given, the key are stored before the path is checked, so they stay
       // set even when the path is rejected.
       metaRepository = repository;

       if (tempKey != null)
          metaKey = tempKey;
       metaPath = warehousePath;
         //  Check for an administrator.  Since private repositories only
         //    apply to normal users, anyone with administrative ability can
         //    access the entire warehouse.
                                   // replace the path with the private repository for users
       if (!isAdmin && metaLocation == PRIVATE_LOC)
                                   // update the path to the private user directory
          metaPath = new StringBuffer().append(metaPath).append(getUserdataDirectory()).append("/").append(HrvInfo.getUser(session)).append("/").toString();
                                   // append the repository name
       metaPath=new StringBuffer().append(metaPath).append(metaRepository).toString();

       File temp = new File(metaPath);

       checkWarehousePath(temp);
                                   // repository exists
       if (temp.exists())
          return;

       // Only reached when nothing exists at the path; an existing file or directory returns above
       // unchanged.
       try {                       // make the directory
          if (!temp.mkdirs())
             throw new InvalidRepositoryException ("MetaXML/createMetadataRepository:mkdirs() error");
       }
       catch (Exception ileg) {    // the directory could not be created
          throw new InvalidRepositoryException ("MetaXML/createMetadataRepository:mkdirs() error");
       }
   } // end of createMetadataRepository


/**
 * Returns the userdata directory.  The userdata directory is used to store
 * users and the private metadata for each user.
 *<br><br>
 * This value defaults to <code>Userdata</code>, unless the property
 * <code>DIR.userdata</code> is set.  If the property cannot be read,
 * null is returned.
 *<br><br>
 *
 * @return <tt>String</tt> userdata value.
 */
   public String getUserdataDirectory() {
       try {
          // The configured value wins, and "Userdata" is used when it is absent. Null is returned
          // if reading the configuration throws.
          String tempData = (String)HrvInfo.getConfigValue(DIR_USERDATA_TAG);

          if (tempData == null)
             tempData = userdataDir;

          return tempData;
       }
       catch (Exception ileg) {
          return null;
       }
   } // end of getUserdataDirectory


/**
 * Verifies that a metadata file or directory lies within the warehouse path.
 *
 * @param file The metadata file or directory.
 * @exception InvalidRepositoryException if the file lies outside of the warehouse.
 */
   private void checkWarehousePath(File file) throws InvalidRepositoryException {
      String base, target;

      try {
         // Paths built from repository, key and user names are checked here before they are used.
         // A path that cannot be made canonical is rejected with the same exception.
         base = new File(warehousePath).getCanonicalPath();
         target = file.getCanonicalPath();
      }
      catch (IOException ioe) {
         throw new InvalidRepositoryException("MetaXML/checkWarehousePath: Invalid repository path");
      }
      // Appending the separator keeps a sibling with a longer name out. With base /wh, the target
      // /wh2/x.xml starts with "/wh" but not with "/wh/", so it is rejected. Canonical paths
      // resolve ".." and links before the comparison.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;

      if (!target.equals(base) && !target.startsWith(prefix))
         throw new InvalidRepositoryException("MetaXML/checkWarehousePath: Invalid repository path");
   } // end of checkWarehousePath


/**
 * Searches for a key within a list of nodes.  The nodes are searched for
 * the desired key.
 *
 * @param cavlist List of elements to search.
 * @param keyval The desired key.
 */
   private Element searchNode(NodeList cavlist, String keyval) {
      Element nd;
      int n = cavlist.getLength();
      Node cobj = null;
                                   // search all of the elements
      for (int i = 0; i < n; ++i) {
                                   // get the next node
         nd = (Element)cavlist.item(i);
         // The key of an entry is the text of its last child. It is compared trimmed and ignoring
         // case, so " Q1 " matches "q1", the lower-cased form used for file names. Elements with
         // no children are skipped.
         cobj = nd.getLastChild();

         if (cobj != null) {
                                   // compare the key value
            if (cobj.getNodeValue().trim().equalsIgnoreCase(keyval))
               return nd;
         }
      }

      return null;
   } // end of searchNode


/**
 * Simple method to print off an XML file.
 *
 * @param doc The document to print.
 */
   public void printMetadata(XmlDocument doc) throws Exception {
      doc.write(System.out);
   } // end of printMetadata


/**
 * Obtains the cached version of the requested document.  The method
 * returns null if the document is not present, or if the document
 * in the hashtable is out of date.
 *<br/>
 * This is a synchronized method, so only one method call will execute at a time.
 *
 * @param file The disk file that contains the requested document, or master document.
 */
   private synchronized XmlDocument getCachedDocument(File file) {
                                   // get the cached document element
      CachedMetadataElement cme = (CachedMetadataElement)docHashtable.get(file.getPath());
                                   // metadata repository document has been cached
      if (cme != null) {
                                   // check if the document is current
            Date filedate = new Date(file.lastModified());
                                   // the cached document is older than the disk file
         if (filedate.after(cme.date)) {
            // An entry is stale once its file was modified after it was cached, for example cached
            // at 100 s and written at 105 s. The stale entry is dropped, and null makes the caller
            // reload from disk.
            docHashtable.remove(file.getPath());

            return null;
         }
         else {
                                   // the document is valid, so return it
            return cme.doc;
         }
      }
                                   // the repository was not found
      return null;
   } // end of getCachedDocument


/**
 * Obtains the cached version of the requested document.  The method
 * returns null if the document is not present, or if the document
 * in the hashtable is out of date.  If a directory or metadata repository
 * is referenced, any individual file with the directory will cause
 * the method to return null.  The master document must be read from
 * disk in this case.
<p>
 * This is a synchronized method, so only one method call will execute at a time.
 *
 * @param file The disk file that contains the requested document, or master document.
 * @param flist The array of documents in a requested metadata repository, which are normally the XML files in the directory.
 */
   private synchronized XmlDocument getCachedDocument(File file, File flist[]) {
                                   // get the cached document element
      CachedMetadataElement cme = (CachedMetadataElement)docHashtable.get(file.getPath());
                                   // metadata repository document has been cached
      if (cme != null) {
         // A cached repository list stays valid only while no listed .xml file was modified after
         // the list was cached. A single newer file drops the whole list. Only the files passed in
         // flist are checked.
         int ii, len = flist.length;
         Date filedate;

                                   // check each file in the repository
         for (ii = 0; ii < len; ii++) {
                                   // check if the document is current
            filedate = new Date(flist[ii].lastModified());
                                   // the cached document is older than the disk file
            if (filedate.after(cme.date)) {
               docHashtable.remove(file.getPath());

               return null;
            }
         }
                                   // the document is valid, so return it
         return cme.doc;
      }
                                   // the repository was not found
      return null;
   } // end of getCachedDocument


/**
 * Adds a new XmlDocument to the hashtable.
 *
 * @param file The File that contains the source document.
 * @param doc The XmlDocument to cache.
 */
   private synchronized void setCachedDocument(File file, XmlDocument doc) {
                                   // save the current date with the document
      CachedMetadataElement cme = new CachedMetadataElement();

      // The time of caching is stored, not the file's modification time. Any later write to the
      // file makes lastModified newer than this, which marks the entry stale.
      cme.date = new Date();
      cme.doc = doc;
                                   // add the document to the hashtable
      docHashtable.put(file.getPath(),cme);

                                   // check to make sure the master document is correct
      if (file.isFile()) {
         // Caching a single entry that is newer than the cached list of its repository drops that
         // list. The next full listing is then rebuilt from disk and includes the change.
         String fpath = file.getParent();
         CachedMetadataElement cme2 = (CachedMetadataElement)docHashtable.get(fpath);

                                   // metadata repository document has been cached
         if (cme2 != null) {
                                   // remove the master document if it is older than the file
            Date filedate = new Date(file.lastModified());

            if (filedate.after(cme2.date))
               docHashtable.remove(fpath);
         }
      }
   } // end of setCachedDocument


/**
 * Removes an XmlDocument from the cache hashtable after that file has been
 * deleted from the metadata repository.
<p>
 * This is a synchronized method, so only one method call will execute at a time.
 *
 * @param file The File that contains the document.
 * @exception Exception if an IO or XML error occurs.
 */
   private synchronized void removeCachedDocument(File file) throws Exception {
                                   // remove the file from the cache
      docHashtable.remove(file.getPath());

      if (file.isFile()) {
         // The entry is also pulled out of the cached repository list, matched by metaKey, so
         // metaKey must name the file being removed. This only happens while the file still exists
         // on disk.
         CachedMetadataElement cme = (CachedMetadataElement)docHashtable.get(file.getParent());

         if (cme != null) {
                                         // the list is shared, as in getMetadata
            synchronized (cme.doc) {
                                         // search the document for the current tag
               Element cxele = cme.doc.getDocumentElement();
               NodeList culist = cxele.getElementsByTagName(metaTag);
                                         // Check to make sure that the select metakey is valid
               Object objx = searchNode(culist,metaKey);

                                         // the key exists, so delete it
               if (objx != null) {
                  Element xelem = (Element)objx;

                  cxele.removeChild(xelem);
               }
            }
         }
      }
   } // end of removeCachedDocument


/**
 *   Inner class which is used to construct the FilenameFilter object.
 *   The filter looks within a specified directory for data files
 *   that contain a preset extension.
 */
   private class XMLFiles implements FilenameFilter {
      /**
       * The match is case-sensitive: "a.xml" is listed, but "A.XML" is not.
       */
      public boolean accept(File dir, String name) {
                                   // always accept .xml files
         return (name.endsWith(".xml"));
      } // end of accept
   } // end of XMLFiles


/**
 *   Class which is used to cache a metadata repository.
 *   The class contains both the date when the document was added to the
 *   hashtable, and the XmlDocument of the cached repository.
 */
   private class CachedMetadataElement {
      XmlDocument doc;
      /**
       * Time the document was cached; it is compared with file modification times to detect stale
       * entries.
       */
      Date date;
   } // end of CachedMetadataElement

} // end of MetaXML
