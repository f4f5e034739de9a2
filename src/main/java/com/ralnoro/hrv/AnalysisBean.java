package com.ralnoro.hrv;

import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This object encapsulates the MetaLookthruBean (MetaDataBean) with the
 * intelligence to be able to manage and manipulate analyses.
 */

public class AnalysisBean extends MetaLookthruBean
{
  private static String analysisDirectory = "Analyses";
  private static String analysisTag = "analysis";

  private static String columnListTag = "columns";
  private static String tableListTag = "tables";

  private static String runListTag = "runlist";

  private static String analysisPrefix = "FP";


  /**
   * Simple constructor.
   */
  public AnalysisBean(HttpSession session)
   throws Exception
  {
    super(session);
    // Binds the repository the superclass resolved from the session, so this must come after
    // super(session).
    setMetadataRepository(getMetaRepository());
  }
  /**
   * Constructor sets analysis metadata information.
   *
   * @param session the current session objects
   * @param metaKey the lookup key for the analysis
   */
  public AnalysisBean(HttpSession session, String metaKey)
   throws Exception
  {
    super(session);
    setMetadataRepository(getMetaRepository());
    // The key is set only after the repository is bound, so its lookup reads from that repository.
    setMetaKey(metaKey);  // finish the lookup
  }

  /**
   * Get the metadata directory.
   *
   * @return The metadata directory.
   */
  public String getMetaDirectory()
  {
    return(analysisDirectory);
  }

  /**
   * Get the meta data tag.
   *
   * @return The meta data tag for the Analysis object.
   */
  public final String getMetaTag()
  {
    return(analysisTag);
  }

  /**
   * Get the meta data key prefix.
   *
   * @return The meta data key prefix for Analyses.
   */
  public final String getMetaKeyPrefix()
  {
    return(analysisPrefix);
  }



  /**
   * Get the list of columns.
   *
   * @return A NamedList of key/value pairs for the columns in the analysis.
   */
  public final NamedList getColumns()
   throws Exception
  {
    return(getMetaSubList(columnListTag));
  }

  /**
   * Get the list of unique tables.
   *
   * @return A NamedList of key/value pairs for the tables in the analysis.
   */
  public final NamedList getTables()
   throws Exception
  {
    return(getMetaSubList(tableListTag));
  }

  /**
   * Get the run list of the analysis with the attributes of each entry.
   *
   * @return A NamedList of key/value pairs for the items.
   */
  public final NamedList getRunList()
   throws Exception
  {
    // The run list stores only entry names. Each name's attributes are fetched on their own and
    // stored under that name, giving name to NamedList of attributes. An empty run list yields an
    // empty result.
    NamedList runList = new NamedList();
    NamedList tempList = getMetaSubList(runListTag);
    NamedList tempValues;

    String thisName;
    int i;
    int leng = tempList.length();

    for (i=0; i<leng; i++)
    {
      thisName = (String) tempList.getValue(i);
      tempValues = getMetaSubListAttributes(runListTag, thisName);
      runList.add(thisName, tempValues);
    }
    return(runList);
  }


  /**
   * Reads from the current meta key. Null is returned both for a missing attribute and for a
   * failed lookup.
   */
  public String getValue(String key)
  {
    Exception e = null;

    String value;

    try
    {
      value = getAttributeValue(key, getMetaKey());
    }
    catch (Exception ex)
    {
      value = null;
    }
    return(value);
  }


  /**
   * Any exception from the write is discarded, so this method never throws.
   */
  public void setValue(String key, String value)
  {
    try
    {
      setAttributeValue(key, value, getMetaKey());
    }
    catch (Exception ex)
    {
    }
  }



  /**
   * Refresh Analysis.
   */
  public void refreshItem()
   throws UnrefreshableException
  {
    // Analyses cannot be refreshed. All three refresh entry points always throw with the localized
    // "AnalysisUnrefresh" label.
    VisMsg vM = VisMsg.getInstance(session);
    throw new UnrefreshableException(vM.getLabel("AnalysisUnrefresh"));
  }


  /**
   * Refresh all Analyses.
   */
  public void refreshItemList()
   throws UnrefreshableException
  {
    VisMsg vM = VisMsg.getInstance(session);
    throw new UnrefreshableException(vM.getLabel("AnalysisUnrefresh"));
  }


  /**
   * Refresh all Analyses.
   *
   * @param errors The vector of errors that have occurred.
   */
  public void refreshItemList(Vector errors)
   throws UnrefreshableException
  {
    VisMsg vM = VisMsg.getInstance(session);
    throw new UnrefreshableException(vM.getLabel("AnalysisUnrefresh"));
  }




}
