/*
 * Reads diagnostic metadata for KPIs and turns item keys into localized titles. Areas and their
 * related metrics, negative effects and causes come from a diagnosis repository, while remedies
 * and links come from an actions repository. Both sit under the base metadata repository, and the
 * subdirectory of each can be overridden through HrvInfo configuration. Each public lookup first
 * repoints the inherited repository, tag and key, so these are shared state that every call
 * overwrites. Titles are looked up in KDResourceBundle under a prefix for each list plus the
 * lower-cased item name.
 */
package com.ralnoro.hrv;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

public class KPIdiagnosis extends ItemBean {

	private static final String KD_DIRECTORY  = "KPIs";
	private static final String KD_TAG        = "metric";
	private static final String KD_DIAGNOSIS_DIR = "Diagnosis";
	private static final String KD_ACTIONS_DIR   = "Actions";

	private static final String KDA_TAG       = "actions";

	private static final String TITLE_MSG_PREFIX = "t_";
	private static final String DESC_MSG_PREFIX  = "d_";

	/**
	 * Message-key prefixes, one title and one description prefix per list; a key is the prefix
	 * followed by the lower-cased item name, for example 'METt_' plus 'turnover'.
	 */
	public static final String METRICS_TITLE_PREFIX = "METt_";
	public static final String METRICS_DESC_PREFIX  = "METd_";
	public static final String EFFECTS_TITLE_PREFIX = "PNEt_";
	public static final String EFFECTS_DESC_PREFIX  = "PNEd_";
	public static final String CAUSES_TITLE_PREFIX  = "PCt_";
	public static final String CAUSES_DESC_PREFIX   = "PCd_";
	public static final String REMEDIES_TITLE_PREFIX= "PRt_";
	public static final String REMEDIES_DESC_PREFIX = "PRd_";
	public static final String LINKS_TITLE_PREFIX   = "LKt_";
	public static final String LINKS_DESC_PREFIX    = "LKd_";

	private static final String NEGATIVE_EFFECTS_TAG  = "negativeEffects";
	private static final String POSSIBLE_CAUSES_TAG   = "causes";
	private static final String RELATED_METRICS_TAG   = "relatedMetrics";
	private static final String POSSIBLE_REMEDIES_TAG = "remedies";
	private static final String FURTHER_LINKS_TAG = "links";


	/**
	 * Create a KPIDiagnosis object.
	 *
	 * @param session The <code>HttpSesson</code> containing metadata information.
	 * @exception Exception If an error occurs while retrieving session variables.
	 */
	public KPIdiagnosis(HttpSession session) throws Exception {
		super(session);

		setMetaLocation(APPL_LOC);

	}

	/**
	 * Returns KPI directory.
	 * @return String containing the directory KPis are stored in.
	 */
	public String getMetaDirectory()
	{
	    return KD_DIRECTORY ;
	}

	/**
	 * Returns the base repository, '/', and the configured subdirectory found under the current
	 * meta tag followed by '.metric', or 'Diagnosis' when that setting is absent.
	 */
	private String getDiagnosisRepository()
		throws Exception {
		StringBuffer sb = new StringBuffer();
		String baseRepository = getMetaRepository();
		String subRepository = null;


		subRepository = (String) HrvInfo.getConfigValue(getMetaTag() + "." + KD_TAG);


		if (subRepository == null) subRepository = KD_DIAGNOSIS_DIR;

		sb.append(baseRepository);
		sb.append("/");
		sb.append(subRepository);

		return sb.toString();
	}

	/**
	 * Built the same way as getDiagnosisRepository, with the '.actions' configuration key and
	 * 'Actions' as the default.
	 */
	private String getActionRepository()
		throws Exception {
		StringBuffer sb = new StringBuffer();
		String baseRepository = getMetaRepository();
		String actionRepository = null;


		actionRepository = (String) HrvInfo.getConfigValue(getMetaTag() + "." + KDA_TAG);


		if (actionRepository == null) actionRepository = KD_ACTIONS_DIR;

		sb.append(baseRepository);
		sb.append("/");
		sb.append(actionRepository);

		return sb.toString();
	}


	public NamedList getDiagnosticAreas() throws Exception {
		NamedList values = new NamedList(true);
		VisMsg resourceBundle = VisMsg.getInstance(session, "KDResourceBundle");



		// The repository, tag, key and filter left by earlier lookups are all reset before the
		// areas are listed.
		setMetadataRepository(getDiagnosisRepository());
		setMetaTag(KD_TAG);
		setMetaKey("");
		resetMetaList();
		setMetaFilter("");

		List keys = getItems();
		String key;
		String baseKey;
		String title;

		for (Iterator i = keys.iterator();
				i.hasNext();) {

			key = (String) i.next();
			baseKey = METRICS_TITLE_PREFIX + key.toLowerCase();
			title = resourceBundle.getLabel(baseKey);

			values.add(key, title);
		}

		// Areas are ordered by title; the lists built by getCommonCode are not sorted.
		values.sortByAscendingValue(false);

		return values;
	}


	/**
	 * Related areas, negative effects and causes use the diagnosis repository with the metric tag;
	 * remedies and links use the actions repository.
	 */
	public NamedList getRelatedDiagnosticAreas(String diagArea)
		throws Exception {

		setMetadataRepository(getDiagnosisRepository());
		setMetaTag(KD_TAG);

		return getCommonCode(diagArea, RELATED_METRICS_TAG, METRICS_TITLE_PREFIX);
	}

	public NamedList getPotentialNegativeEffects(String diagArea)
		throws Exception {

		setMetadataRepository(getDiagnosisRepository());
		setMetaTag(KD_TAG);

		return getCommonCode(diagArea, NEGATIVE_EFFECTS_TAG, EFFECTS_TITLE_PREFIX);
	}

	public NamedList getPossibleCauses(String diagArea)
		throws Exception {

		setMetadataRepository(getDiagnosisRepository());
		setMetaTag(KD_TAG);

		return getCommonCode(diagArea, POSSIBLE_CAUSES_TAG, CAUSES_TITLE_PREFIX);
	}

	public NamedList getPossibleRemedies(String diagArea)
		throws Exception {

		setMetadataRepository(getActionRepository());
		setMetaTag(KDA_TAG);

		return getCommonCode(diagArea, POSSIBLE_REMEDIES_TAG, REMEDIES_TITLE_PREFIX);
	}


	public NamedList getRelatedLinks(String diagArea)
		throws Exception {

		setMetadataRepository(getActionRepository());
		setMetaTag(KDA_TAG);

		return getCommonCode(diagArea, FURTHER_LINKS_TAG, LINKS_TITLE_PREFIX);
	}



	/**
	 * Selects the diagArea item, reads its sub-list for tag and maps each entry to the title found
	 * under prefix plus the entry in lower case. The caller must set the repository and tag first;
	 * an area with no entries yields an empty list.
	 */
	private NamedList getCommonCode(String diagArea, String tag, String prefix)
		throws Exception {

		NamedList values = new NamedList(true);
		VisMsg resourceBundle = VisMsg.getInstance(session, "KDResourceBundle");


		setMetaKey(diagArea);

		resetMetaList();
		setMetaFilter("");

		NamedList itemList = getMetaSubList(tag);

		String itemStr;
		String baseKey;
		String title;

		for (int i = 0; i < itemList.length(); i++) {

			itemStr = (String) itemList.getValue(i);

			baseKey = prefix + itemStr.toLowerCase();

			title = resourceBundle.getLabel(baseKey);

			values.add(itemStr, title);
		}

		return values;
	}

}
