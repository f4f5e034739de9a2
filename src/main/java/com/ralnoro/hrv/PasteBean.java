/*
 * Pastes the items held in the session clipboard by copying or moving each one into a target
 * location and target subject. Each moved or copied item gets a description marked as a copy when
 * its target subject already holds the same text. The constructor loads the clipboard from the
 * session, and the caller sets the target key and location before calling paste(). paste() walks
 * the clipboard entries, picks an item bean by entry type and hands it to copyItem. copyItem
 * points the bean at the source, reads its description and subject, copies or moves it, and writes
 * the new subject and the text built by makeDesc. A map from old to new subject keys lasts for the
 * whole paste, so a subject copied earlier in the clipboard becomes the subject of items pasted
 * after it.
 */
package com.ralnoro.hrv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

public class PasteBean {

    private Clipboard clipboard = null;
    /**
     * Maps each copied subject's old key to the key of its copy. copyItem fills it, and every
     * later entry of the paste reads it. Nothing here clears it, so a second paste on the same
     * bean still sees the first one's entries.
     */
    private NamedList lookUpList = new NamedList();
    private VisMsg vM = null;

    private String toKey;
    /**
     * Holds the public or the private location string, as checked by setTargetLocation.
     */
    private String toLocation;

    private HttpSession session = null;

    /**
     Construct this bean
     *
     * @param session Session object
     */
    public PasteBean(HttpSession session) {
        this.session = session;
        vM = VisMsg.getInstance(session);
        clipboard = (Clipboard) HrvInfo.getSessionValue(session, "clipboard");
    }

    /**
     * Set Target Cabinet Key
     *
     * @param toKey target key
     *
     * @throws Exception
     */
    public void setTargetKey(String toKey) throws Exception {
        // Rejects null and the empty string with a localized message; any other value is accepted
        // as the fallback subject.
        if (toKey == null || toKey.equals(""))
            throw new Exception(vM.getSentence("ClipboardInvalidKey"));
        this.toKey = toKey;
    }

    /*
     Set Target Location for a paste operation
     *
     * @param toLocation target location
     *
     * @throws Exception
     */
    public void setTargetLocation(String toLocation) throws Exception {
        new ItemBean(session);
        // Only the exact public or private strings pass, compared case-sensitively, and a null
        // argument throws NullPointerException here.
        if (!toLocation.equals(ItemBean.PUBLIC_LOC_STRING) && !toLocation.equals(ItemBean.PRIVATE_LOC_STRING))
            throw new Exception(vM.getSentence("ClipboardInvalidLocation:"+toLocation));
        this.toLocation = toLocation;
    }

    /*
     * Determine which object(s) were pasted and work accordingly.
     *
     * @throws Exception on error
    */
    public void paste() throws Exception {
        // setTargetLocation must have run first, because copyItem compares toLocation and a null
        // there throws.
        String fromLocation = this.clipboard.getLocation();
        NamedList nL = this.clipboard.getKeys();
        String key  = "";
        String type = "";
        ItemBean bean;

        // Each entry's name is the item type and its value is the item key. Types other than
        // Table, Mddb, Analysis, Report and Subject are skipped without error. Each entry gets a
        // fresh bean, so no key, location or filter carries over from the previous item.
        for (int i = 0; i < nL.length(); i++) {
            type  = nL.getName(i);
            key = (String) nL.getValue(i);
            if (type.equalsIgnoreCase("Table") || type.equalsIgnoreCase("Mddb")) {
                bean = new TableBean(session);
                copyItem(this.clipboard.getAction(), bean, key, fromLocation, type);
            }
            else if (type.equalsIgnoreCase("Analysis")) {
                bean = new AnalysisBean(session);
                copyItem(this.clipboard.getAction(), bean, key, fromLocation, type);
            }
            else if (type.equalsIgnoreCase("Report")) {
                bean = new ReportBean(session);
                copyItem(this.clipboard.getAction(), bean, key, fromLocation, type);
            }
            else if (type.equalsIgnoreCase("Subject")) {
                bean = new SubjectBean(session);
                copyItem(this.clipboard.getAction(), bean, key, fromLocation, type);
            }
        } /* Loop on items in clipboard */

    }

    /**
     * Internal method that does the work
     *
     * @throws Exception
     */
    private void copyItem(String action, ItemBean bean, String key, String fromLocation, String objectType) throws Exception {
        String subjectOriginal = "";
        String subjectOldKey   = "";
        String newKey          = "";
        String desc            = "";
        int fromLoc            = 0;
        int toLoc              = 0;

        // A location string other than the public one, ignoring case, is read as private;
        // toLocation is mapped the same way.
        if (fromLocation.equalsIgnoreCase(bean.PUBLIC_LOC_STRING))
            fromLoc = bean.PUBLIC_LOC;
        else
            fromLoc = bean.PRIVATE_LOC;

        if (toLocation.equalsIgnoreCase(bean.PUBLIC_LOC_STRING))
            toLoc = bean.PUBLIC_LOC;
        else
            toLoc = bean.PRIVATE_LOC;

        // desc and subject are read from the source item before the copy or move changes what the
        // bean points at.
        bean.setMetaLocation(fromLoc);
        bean.setMetaKey(key);

        desc           = bean.getAttributeValue("desc");
        subjectOriginal = bean.getAttributeValue("subject");
        // The old key is kept only for subject entries, so only copied subjects enter lookUpList.
        if (objectType.equalsIgnoreCase("subject"))
            subjectOldKey = bean.getMetaKey();

        if (action.equalsIgnoreCase("Copy")) {
            newKey = bean.copyItem(toLoc);
        }
        else { /* move */
            // A move keeps the item's key and clears subjectOldKey, so no lookup entry is
            // recorded. For a subject, the items at the target location whose subject is the moved
            // key are set to the moved subject's own original subject.
            bean.testAdmin();
            String movedSubject = subjectOldKey;
            subjectOldKey = "";
            newKey = bean.getMetaKey();
            if (objectType.equalsIgnoreCase("subject")) {
                SubjectBean subjectBean = new SubjectBean(this.session);
                subjectBean.setMetaLocation(toLoc);
                subjectBean.setMetaFilter("subject=\"" + movedSubject + "\"");
                List items = subjectBean.getItems();
                Iterator iter = items.iterator();
                String tempKey = "";
                while (iter.hasNext()) {
                    tempKey = (String) iter.next();
                    subjectBean.setMetaKey(tempKey);
                    subjectBean.setAttributeValue("subject",subjectOriginal);
                    subjectBean.write();
                }
            }
        }
        // From here the bean addresses the target location, so the makeDesc search and the final
        // write run there.
        bean.setMetaLocation(toLoc);

        /* Only need to look up if we copied the SUBJECT */
        if (!subjectOldKey.equals("")) {
            // For example, if subject S1 is copied under key S9, the map records S1 to S9. A table
            // later in the clipboard with subject S1 is then filed under S9, while one whose
            // subject is not in the map goes under toKey.
            if (!newKey.equals(""))
                lookUpList.add(subjectOldKey, newKey);
        }

        /* If the original subject has no entry in this namedlist, fall back to the target subject */
        String targetSubject = (String) lookUpList.getValue(subjectOriginal);
        if (targetSubject == null)
            targetSubject = this.toKey;

        /* Now let's set the NEW attributes */
        String newDesc = makeDesc(bean, desc, newKey, targetSubject, action);
        // makeDesc leaves the filter empty and the key back at newKey, and this write depends on
        // that.
        bean.setAttributeValue("desc", newDesc);
        bean.setAttributeValue("subject", targetSubject);
        bean.write();

    }

    /** Take care of creating a description for this new object
     *
     * @param bean Item Bean
     * @param desc Current Description of object
     * @param key Current Key of object
     * @param subjectKey Current Subject Key of object
     * @param action Current action (copy OR move)
     * @return String Description
     * @throws Exception
     */
    public String makeDesc(ItemBean bean, String desc, String key, String subjectKey, String action) throws Exception {
        int copyNumber = 0;
        String curDesc = "";
        Collection numberList = new ArrayList();
        // A copy of an item already described as a copy gets one more prefix without any search,
        // so "Copy of Sales" becomes "Copy of Copy of Sales".
        if (action.equalsIgnoreCase("Copy") && (desc.startsWith("Copy of") || desc.startsWith("Copy ("))) {
            copyNumber = 1;
        }
        else {
            // Otherwise every item under the target subject is scanned, skipping the item being
            // named. Each unnumbered match counts one, so with "Sales" and "Copy of Sales"
            // present, copyNumber reaches 2.
            bean.setMetaKey("");
            bean.setMetaFilter("subject=\"" + subjectKey + "\"");
            List l = bean.getItemsSorted("desc");
            Iterator iter = l.iterator();
            String attrStr = "";
            String tempDesc = "";
            String tempKey = "";
            while (iter.hasNext()) {
              attrStr = "";
              tempKey = (String) iter.next();
              bean.setMetaKey(tempKey);
              curDesc = bean.getAttributeValue("desc");
              /* If this differs because of a numbered description (i.e. Copy (3) of), this is cause for concern */
              if (curDesc.startsWith("Copy (") && curDesc.indexOf("of") < 13 ) {
                  // For "Copy (3) of Sales", the number is the text inside the first parentheses,
                  // and the base text starts three characters after the first "of".
                  attrStr = curDesc.substring(curDesc.indexOf("(")+1,curDesc.indexOf(")"));
                  tempDesc = curDesc.substring(curDesc.indexOf("of")+3);
              }
              else if (curDesc.startsWith("Copy of")) {
                  tempDesc = curDesc.substring(curDesc.indexOf("of")+3);
              }
              else {
                  tempDesc = curDesc;
              }
              if (tempDesc.equals(desc) && !tempKey.equals(key)) { /* found a description that matches */
                  if (!attrStr.equals(""))
                      numberList.add(new Integer(attrStr));
                  else
                      copyNumber++;
              }
            }
        }

        // Once any numbered copy exists, the numbers alone decide. The sorted list is scanned from
        // 2 and the first gap gives the number, so 2, 3, 5 yields 4. With no gap the result is one
        // past the highest, so 2, 3 also yields 4.
        if (!numberList.isEmpty()) {
            Collections.sort((List) numberList);
            int lastgood  = 2;
            int rightnow = 2;
            for (Iterator iter = numberList.iterator(); iter.hasNext();) {
                rightnow = ((Integer) iter.next()).intValue();
                if ((rightnow - lastgood) > 1) {
                    copyNumber = rightnow - 1;
                    break;
                }
                else
                    lastgood = rightnow;
            }
            if (lastgood == rightnow)
                copyNumber = lastgood + 1;
        }

        bean.setMetaFilter("");
        bean.setMetaKey(key);
        // Zero leaves the text unchanged, one gives "Copy of Sales" and higher values give "Copy
        // (2) of Sales".
        if (copyNumber == 1) {
          desc = "Copy of " + desc;
        }
        else if (copyNumber > 1) {
          desc = "Copy (" + copyNumber + ") of " + desc;
        }

        return desc;
    }

}
