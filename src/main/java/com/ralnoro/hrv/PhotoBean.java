package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * Wraps the "Empprofile" directory. Each entry is keyed by employee ID and holds the picture URL
 * in its "url" attribute.
 */
public class PhotoBean extends MetaBean {

    private static String PHOTO_DIRECTORY = "Empprofile";
    private static String PHOTO_TAG       = "photo";
    private static String URL_ATTR        = "url";

    /**
     A bean that encapsulates the Photo directory.

     *
     * @param session   session object
     *
     * @exception Exception
     */
    public PhotoBean(HttpSession session) throws Exception {
        super(session);
        setWarehousePath(HrvInfo.getWarehousePath(session));
        setMetadataRepository(getMetaRepository());
    }

    /**
     * Returns the metatag.
     *
     * @return metatag
     */
    public final String getMetaTag() {return PHOTO_TAG;}

    /**
     * Returns the Meta Directory.
     *
     * @return Meta Directory
     */
    public String getMetaDirectory() {return PHOTO_DIRECTORY;}

    /**
     Gets a URL for the employee's picture (if any).

     @param key The employee ID
     @return String URL, or an empty string on error
     */
    public String getPhoto(String key) {

        // Errors are printed and swallowed, so callers get "" both for a missing photo and for a
        // failure.
        String url = new String("");
        try {
            setMetaKey(key);
            // Moves to the entry for key before its url attribute is read.
            nextItem();
            setCurrentAttributeName(URL_ATTR);
            url = getCurrentAttributeValue();
        } catch (Exception e) {
            System.out.println("getPhoto Exception: " + e.toString());
        }
        return url;
    }
    /**
     Sets a URL for the employee's picture.

     @param key The employee ID
     @param url The employee URL
     */
    public void setPhoto(String key, String url) {

        // Failures are only printed, so callers cannot tell whether the write happened.
        try {
            setMetaKey(key);
            setAttributeValue(URL_ATTR, url);
            write();
        } catch (Exception e) {
            System.out.println("setPhoto Exception: " + e.toString());
        }
    }
}
