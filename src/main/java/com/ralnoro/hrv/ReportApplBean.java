package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * Fixed on the single "rptgrp" entry of the Reports directory at the application location.
 */
public class ReportApplBean extends MetaSectionBean {

    private static String REPORTS_MMD_DIRECTORY = "Reports";
    private static String REPORTS_MMD_TAG       = "rptgrp";
    private static String REPORTS_MMD_KEY       = "rptgrp";

    /**
     A bean that encapsulates the MMD directory "Reports".

     *
     * @param session session object
     *
     * @exception Exception
     */
    public ReportApplBean(HttpSession session) throws Exception {
        super(session);
        setMetadataRepository(getMetaRepository());
        // Key and location are set here, so a new bean can be read at once. Tag and key are the
        // same string.
        setMetaKey(REPORTS_MMD_KEY);
        setMetaLocation(MetaBean.APPL_LOC);
    }

    /**
     * Returns the metatag.
     *
     * @return metatag
     */
    public final String getMetaTag() {return REPORTS_MMD_TAG;}

    /**
     * Returns the Meta Directory.
     *
     * @return Meta Directory
     */
    public String getMetaDirectory() {return REPORTS_MMD_DIRECTORY;}

}
