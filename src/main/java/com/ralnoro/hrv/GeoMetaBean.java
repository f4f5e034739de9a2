/*
 * Loads one analysis entry, chosen by the key passed to the constructor, and serves its levels and
 * attributes as strings. The constructor hands the key and location to the inherited lookup, then
 * builds allLevels, which maps each level from the "levels" sub-list to that level's attribute
 * list. currLevel, nextLevel and prevLevel move through allLevels. getCurrentAttr reads from
 * whichever level currentLevel names, and the other getters fetch single attributes of the
 * analysis and cache them. Every lookup catches its exceptions and returns a fallback string
 * ("none" or "") instead of throwing.
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

public class GeoMetaBean extends MetaLookthruBean {

    private static String GEO_META_DIR  = "Analyses";
    private static String GEO_META_TAG = "analysis";
    private static String GEO_META_LEVELS = "levels";

    /**
     * Set by currLevel or directly by callers, since it is public, and read by getCurrentAttr to
     * choose the level whose attributes it returns.
     */
    public String currentLevel = null;
    private String nextLevel = null;
    public String prevLevel = null;
    private String analysisvar = null;
    private String desc = null;
    private String count = null;
    private String legendLevels = null;
    private String moddate = null;
    private String stats = null;
    private String statlbls = null;
    private String datasrc = null;
    private String dataloc = null;
    private String geoMetaKey = null;
    private String attrVal = null;
    private int prevIndex = 0;
    private NamedList allLevels = null;
    private NamedList oneLevel = null;
    private NamedList currList = null;

    public GeoMetaBean(HttpSession s, String geoMetaKey, int metaLocation) throws Exception {
        super(s);
        setMetadataRepository(this.getMetaRepository());
        this.geoMetaKey = geoMetaKey;
        setMetaKey(geoMetaKey);
        setMetaLocation(metaLocation);
        // Must come after setMetaKey and setMetaLocation, because building the level list reads
        // the sub-list of the entry they select.
        this.initLevels();
    }

    public final String getMetaTag() {
        return GEO_META_TAG;
    }

    public String getMetaDirectory() {
        return GEO_META_DIR;
    }

    // Builds a list mapping each level name to its attribute list.
    public final NamedList initLevels() throws Exception {
        // Each value in this sub-list is used both as the level name in allLevels and as the
        // argument for fetching that level's attributes.
        NamedList metaSubList = getMetaSubList(GEO_META_LEVELS);
        this.allLevels = new NamedList(true);
        String objUri;
        for (int i=0; i<metaSubList.length(); i++) {
            objUri = (String) metaSubList.getValue(i);
            // After the loop this field still holds the attribute list of the last level added.
            this.oneLevel = getMetaSubListAttributes(GEO_META_LEVELS, objUri);
            this.allLevels.add(objUri, this.oneLevel);
        }
        return this.allLevels;
    }
    public String currLevel() {
        try {
            // When the nextLevel field is null or empty, currentLevel is reset to the first level
            // name in allLevels.
            if (this.nextLevel == null || this.nextLevel.length() == 0) {
                this.currentLevel = this.allLevels.getName(0);
            }
        } catch(Exception e) {
            return "none";
        }
        return this.currentLevel;
    }

    // Returns the "nextlevel" attribute of the given level.
    public String nextLevel(String currLevel) {
        try {
            // Follows the level's "nextlevel" attribute rather than list order, so the chain may
            // differ from the order levels were loaded. If this guard is skipped, the argument
            // comes back unchanged.
            if (this.nextLevel == null || this.nextLevel.length() == 0) {
                this.currList = new NamedList(true);
                this.currList = (NamedList) this.allLevels.getValue(currLevel);
                currLevel = (String) this.currList.getValue("nextlevel");
            }
        } catch(Exception e) {
            return "none";
        }
        return currLevel;
    }

    public String prevLevel(String currLevel) {
        try {
            // Uses the position in allLevels, unlike nextLevel. With levels [state, county],
            // prevLevel("county") finds index 1 and returns "state", and prevLevel("state") finds
            // index 0 and returns null.
            this.prevIndex = this.allLevels.indexOfName(currLevel);
            if (prevIndex > 0) {
                this.prevLevel = this.allLevels.getName(prevIndex-1);
            } else {
                this.prevLevel = null;
            }
        } catch(Exception e) {
            return "none";
        }
        return this.prevLevel;
    }

    public String getCurrentAttr(String attrTag) {
        try {
            this.currList = new NamedList(true);
            // Depends on currentLevel being set first, usually by currLevel.
            this.currList  = (NamedList) this.allLevels.getValue(this.currentLevel);
            this.attrVal = (String) this.currList.getValue(attrTag);
        } catch (Exception e) {
            return "";
        }
        return this.attrVal;
    }

    public String getAnalysisvar() {
        try {
            // Each getter below fetches its attribute once and caches it. It fetches again on
            // later calls only while the cached value is null or empty.
            if (this.analysisvar == null || this.analysisvar.length() == 0) {
                    this.analysisvar = this.getAttributeValue("analysisvar", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.analysisvar;
    }

    public String getDesc() {
        try {
            if (this.desc == null || this.desc.length() == 0) {
                    this.desc = this.getAttributeValue("desc", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.desc;
    }

    public String getCountLbl() {
        try {
            if (this.count == null || this.count.length() == 0) {
                    this.count = this.getAttributeValue("count", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.count;
    }

    public String getLegendLevels() {
        try {
            if (this.legendLevels == null || this.legendLevels.length() == 0) {
                this.legendLevels = this.getAttributeValue("legendLevels", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.legendLevels;
    }

    public String getModdate() {
        try {
            // Tests only for null, so an empty moddate stays cached, unlike the other attributes,
            // which are looked up again when empty.
            if (this.moddate == null) {
                this.moddate = this.getAttributeValue("moddate", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.moddate;
    }

    public String getStats() {
        try {
            if (this.stats == null || this.stats.length() == 0) {
                this.stats = this.getAttributeValue("stats", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.stats;
    }

    public String getStatLabels() {
        try {
            if (this.statlbls == null || this.statlbls.length() == 0) {
                this.statlbls = this.getAttributeValue("statlbls", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.statlbls;
    }

    public String getDatasrc() {
        try {
            if (this.datasrc == null || this.datasrc.length() == 0) {
                this.datasrc = this.getAttributeValue("datasrc", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.datasrc;
    }

    public String getDataloc() {
        try {
            if (this.dataloc == null || this.dataloc.length() == 0) {
                this.dataloc = this.getAttributeValue("dataloc", geoMetaKey);
            }
        } catch (Exception e) {
            return "";
        }
        return this.dataloc;
    }
}
