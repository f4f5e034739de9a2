/*
 * Builds the detail view for one selected data cell of a multidimensional table. It turns the cell
 * ordinal into row and column axis coordinates, then reads the labels that cross at that cell.
 * getCrossingLevelValues lists level-name/label pairs from the row labels, then the column labels,
 * then the drill subsets, while getSubsetLevelValues gathers only the level subsets and sorts them
 * by name. getCrossingMeasure and getCrossingStatistic pick out the member on the _ANLSYS_ and
 * _STATS_ levels. Every method reads the inherited _imddb, and all but getSubsetLevelValues need a
 * non-negative data cell ordinal before they are called.
 */
package com.ralnoro.hrv;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.servlet.beans.mddbtable.commands.MDShowDetailDataCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.RB;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;
import com.ralnoro.table.TableException;

import java.util.Enumeration;

public class MddbHrvShowDetail extends MDShowDetailDataCommand {
    
    /**
     * Relative stylesheet path, applied only by the no-argument constructor.
     */
    private final static String SASSTYLE =
	"../Html/sasStyle.css";
	
    /**
     * Resource bundle prefix, looked up with the key "invalidOrdinal.txt" when no cell is
     * selected.
     */
    final static String RB_KEY = "MDShowDetailDataCommand.";   
    private final static int DEBUG = 0;
    
    /**
     * Only this constructor turns off Excel export and sets the stylesheet; the two-argument one
     * keeps the parent's settings.
     */
    public MddbHrvShowDetail() {
      super();
      super.setExportToExcelEnabled(false);
      super.setStyleSheet(SASSTYLE);   
    }
    
    public MddbHrvShowDetail(MDTable mdt, String locale) {
      super(mdt, locale);
    }

    /**
     * Result order is row labels, then column labels, then drill-subset values from every level,
     * so a cell at Region=East × Year=2020 gives Region→East and Year→2020 before any subset
     * entries.
     */
    public NamedList getCrossingLevelValues() throws TableException {

        NamedList retVals = new NamedList(true);

 		// A negative ordinal means no cell is selected, so a localized TableException is thrown
 		// instead of reading coordinates.
 		if ( getDataCellOrdinal() < 0 ) {
 			throw new TableException(RB.getStringResource(RB_KEY, "invalidOrdinal.txt", getLocale()));
 		}
        // coor[0] is the position on axis 0 (rows) and coor[1] the position on axis 1 (columns);
        // each getLabels call returns one label per level nested on that axis at that position.
        int coor[] = _imddb.getAxisCoordinates(getDataCellOrdinal());
		AxisLabelInterface[] columnAxisLabels = _imddb.getAxis(1).getLabels(coor[1]);
        AxisLabelInterface[] rowAxisLabels = _imddb.getAxis(0).getLabels(coor[0]);	

        String levelName, levelValue;

        // start with the row labels
        for (int index = 0; index < rowAxisLabels.length; ++index) {
            levelValue = rowAxisLabels[index].getLabel();
            levelName = rowAxisLabels[index].getMember().getLevel().getName();
            // Statistic and analysis-variable levels are left out here because
            // getCrossingStatistic and getCrossingMeasure report them.
            if ((levelName.equals("_STATS_"))
            || (levelName.equals("_ANLSYS_"))) {
                continue;
            }
            // Total members are recognised by member name, not by the displayed label, so a
            // relabelled total is still skipped.
            if (rowAxisLabels[index].getName().equals("_Total_")) {
                continue;
            }
            retVals.add(levelName, levelValue);
        }
        
        // then do the column labels
        for (int index = 0; index < columnAxisLabels.length; ++index) {
            levelValue = columnAxisLabels[index].getLabel();
            levelName = columnAxisLabels[index].getMember().getLevel().getName();

            if ((levelName.equals("_STATS_"))
            || (levelName.equals("_ANLSYS_"))) {
                continue;
            }
            if (columnAxisLabels[index].getName().equals("_Total_")) {
                continue;
            }

            retVals.add(levelName, levelValue);

        }

        // add the drill subsets in case they are not shown
        StringCollection vals = new StringCollection();
        // When getAllLevels returns null, only the axis labels are returned.
        Dictionary subsets = _imddb.getAllLevels();
        if (subsets != null) {

            for (Enumeration topElements = subsets.getItems();
                     topElements.hasMoreElements();) {

                Level subLevelElemObj = (Level) topElements.nextElement();

                levelName = subLevelElemObj.getName();
                if (subLevelElemObj == null) {
                    continue;
                }

                Object[] subLevSubset = subLevelElemObj.getDrillSubset();
                if (subLevSubset == null) {
                    continue;
                }

                for (int index2 = 0; index2 < subLevSubset.length; ++index2) {
                    if (subLevSubset[index2] == null) {
                      continue;
                    }
                    String subLevRC = (String) subLevSubset[index2];
                    if (subLevRC == null) {
                      continue;
                    }
                    // addLevel appends to the same list and returns it, so the reassignment keeps
                    // the same object.
                    retVals = addLevel(retVals, levelName, subLevRC);
                }
            }
        }
        return retVals;
    }

    /**
     * Unlike the crossing methods, this needs no selected cell; it reads each level's subset
     * instead of its drill subset.
     */
    public NamedList getSubsetLevelValues() throws TableException {

        NamedList retVals = new NamedList(true);

        // collect the subset values of every level
        StringCollection vals = new StringCollection();
        String levelName;
        Dictionary subsets = _imddb.getAllLevels();
        if (subsets != null) {

            for (Enumeration topElements = subsets.getItems();
                     topElements.hasMoreElements();) {

                Level subLevelElemObj = (Level) topElements.nextElement();

                levelName = subLevelElemObj.getName();
                if (subLevelElemObj == null) {
                    continue;
                }

                Object[] subLevSubset = subLevelElemObj.getSubset();
                if (subLevSubset == null) {
                    continue;
                }

                for (int index2 = 0; index2 < subLevSubset.length; ++index2) {
                    if (subLevSubset[index2] == null) {
                      continue;
                    }
                    String subLevRC = (String) subLevSubset[index2];
                    if (subLevRC == null) {
                      continue;
                    }
                    retVals = addLevel(retVals, levelName, subLevRC);
                }
            }
        }
        // Entries are sorted by level name before returning, so the order no longer follows the
        // level dictionary.
        retVals.sortByAscendingName(false);
        return retVals;
    }

    /**
     * Only the entry at the position indexOfName gives for levelName is compared, so with
     * Region→East stored, adding Region/East is skipped, while Region/West is appended as a second
     * Region entry.
     */
    private NamedList addLevel(
		NamedList retVals, 
		String levelName, 
		String levelValue) {
	int valueIndex = retVals.indexOfName(levelName);
	
	if ( valueIndex >= 0 && 
		((String) retVals.getValue(valueIndex)).equals(levelValue) ) {
	    return retVals;
	}
	retVals.add(levelName, levelValue);
	return retVals;
}
       
    /**
     * Returns the member name, not the label, of the first _ANLSYS_ label, searching the row axis
     * before the column axis; null when neither axis has that level.
     */
    public String getCrossingMeasure()
            throws TableException {
 		if ( getDataCellOrdinal() < 0 ) {
 			throw new TableException(RB.getStringResource(RB_KEY, "invalidOrdinal.txt", getLocale()));
 		}
        int coor[] = _imddb.getAxisCoordinates(getDataCellOrdinal());
		AxisLabelInterface[] columnAxisLabels = _imddb.getAxis(1).getLabels(coor[1]);
        AxisLabelInterface[] rowAxisLabels = _imddb.getAxis(0).getLabels(coor[0]);	

        String levelName, levelValue;

        for (int index = 0; index < rowAxisLabels.length; ++index) {
            levelValue = rowAxisLabels[index].getName();
            levelName = rowAxisLabels[index].getMember().getLevel().getName();
            if (levelName.equals("_ANLSYS_") ) {
                return levelValue;
            }
        }
        for (int index = 0; index < columnAxisLabels.length; ++index) {
            levelValue = columnAxisLabels[index].getName();
            levelName = columnAxisLabels[index].getMember().getLevel().getName();
            if (levelName.equals("_ANLSYS_") ) {
                return levelValue;
            }
        }
        return null;
 	}       
        
    /**
     * Same search as getCrossingMeasure but for the _STATS_ level, returning the member name or
     * null.
     */
    public String getCrossingStatistic()
            throws TableException {
 		if ( getDataCellOrdinal() < 0 ) {
 			throw new TableException(RB.getStringResource(RB_KEY, "invalidOrdinal.txt", getLocale()));
 		}
        int coor[] = _imddb.getAxisCoordinates(getDataCellOrdinal());
		AxisLabelInterface[] columnAxisLabels = _imddb.getAxis(1).getLabels(coor[1]);
        AxisLabelInterface[] rowAxisLabels = _imddb.getAxis(0).getLabels(coor[0]);	

        String levelName, levelValue;

        for (int index = 0; index < rowAxisLabels.length; ++index) {
            levelValue = rowAxisLabels[index].getName();
            levelName = rowAxisLabels[index].getMember().getLevel().getName();
            if (levelName.equals("_STATS_") ) {
                return levelValue;
            }
        }
        for (int index = 0; index < columnAxisLabels.length; ++index) {
            levelValue = columnAxisLabels[index].getName();
            levelName = columnAxisLabels[index].getMember().getLevel().getName();
            if (levelName.equals("_STATS_") ) {
                return levelValue;
            }
        }
        return null;
 	}

	/**
	 * Unlike the other getters, a missing selection yields an empty string rather than an
	 * exception.
	 */
	public Object getCrossingCellValue() throws TableException {
		int ordinal = getDataCellOrdinal();
		if ( ordinal < 0 ) return "";
		return _imddb.getCell(ordinal);
	}
    
}
