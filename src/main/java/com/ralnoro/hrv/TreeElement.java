package com.ralnoro.hrv;

import java.io.File;
import java.util.Collection;

/**
 * This class holds the data of a tree node:

    desc;
    key;
    image;
    type;
    url;
    subElement;
    date;
 */

public class TreeElement {

	public    String            desc;
	public    String            key;
	public    String            image;
	public    String            type;
	public    String            url;
	public    Collection        subElement;
	public    String            date;

	/**
	 * Construct a TreeElement with empty member fields and no subElement
	 */
	public TreeElement () {
		super();
		desc       = "";
		key        = "";
		image      = "";
		type       = "";
		url        = "";
		subElement = null;
		date     = "";
	}

	/**
	 * Construct a TreeElement with its subElement field set to null
	 * and its other member fields set to the specified arguments.
	 */
	public TreeElement(String description, String itemKey, String imageName, String itemType, int location, String itemDate) {
		super();
		desc       = description;
		key        = itemKey.trim();
		image      = imageName;
        if (image.indexOf(".") < 0) {    // append ".gif" if the file name has no extension
           image = new StringBuffer().append(image).append(".gif").toString();
        }

		type       = new StringBuffer().append(itemType.substring(0,1).toUpperCase()).append(itemType.substring(1).toLowerCase()).toString();
		if (type.equals("Analysis")) {  // if analysis
			//  check to see if the image actually exists, if not go with generic image.
			String viewPath = new StringBuffer().append(com.ralnoro.hrv.HrvInfo.getProductBaseRealPath()).append("/Images/").append(image).toString();
			File view = new File(viewPath);
			if (! view.exists()) {
				image = "analysis.gif";
			}
		}

		url        = new StringBuffer().append("../Jsp/open").append(type).append(".jsp?key=").append(key).append("&type=").append(type).append("&location=")
                                       .append(location).toString();
		date       = itemDate;
	}

	/**
	 * Allows the caller to set the subElement to the parameter supplied.
	 */
	public void setChildElement(Collection sE) {
		subElement=sE;
	}

	public String toString () {
		return new StringBuffer().append("[desc:").append(desc).append("    key:").append(key).append("    image:").append(image).append("    type:")
                                 .append(type).append("    url:").append(url).append("    subElement:").append(subElement).append("date:").append(date)
                                 .append("]").toString();
	}
}
