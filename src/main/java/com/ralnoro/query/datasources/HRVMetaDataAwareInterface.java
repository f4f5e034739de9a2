package com.ralnoro.query.datasources;

import com.ralnoro.hrv.MetaBean;
import com.ralnoro.hrv.NamedList;

/**
 * Gives access to HRV metadata.
 */
public interface HRVMetaDataAwareInterface
{
    // retrieves the key for this bean, e.g. may be GENDER
    public String getKey();

    // retrieves the description for this key, e.g. may be "Sex of the Respondent"
    public String getDescription();

    // retrieves the attributes for this bean
    public NamedList getAttributes();

    /**
     * May return null. Columns always do.
     */
    public MetaBean getMetaBean();
}
