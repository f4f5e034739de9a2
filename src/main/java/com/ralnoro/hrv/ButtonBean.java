/*
 * Holds the settings for an HTML button, and writeButton prints an INPUT element whose onClick
 * sends the browser to the confirm page with the yes and no variables in the query string. The
 * setters and getters only store and return fields, and writeButton reads the fields it prints at
 * call time, so settings must be made before it is called. It writes through the session's
 * JspWriter and records the current request URL in the session under "opener".
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * Title: ButtonBean Description: This class is used to create settings for creating
 * a javascript button. It is also used to create an HTML button.
 *
 */
public class ButtonBean
{
	private String inputType = "BUTTON";
	private String dialogMessageValue = "Confirm";
	private String displayValue = "";
	private String yesDisplayValue = "Yes";
	private String noDisplayValue = "No";
	private String yesVariable = "";
	private String yesValue = "";
	private String noVariable = "";
	private String noValue = "";
	private String windowName = "confirmWindow";
	private String jspName = "confirm.jsp";
	private String windowOptions = "toolbar=no,status=no,width=400,height=100,scrollbars=yes";
	private String additionalOnclickScript = "";
	private String classValue = "button";

	private HttpSession session = null;
	/**
	 * The session is used later to find the JspWriter and to store the opener URL.
	 */
	public ButtonBean(HttpSession session)
	{
		this.session = session;
	}

	//Set methods used to set values for constructing the button
	public void setType(String pType)
	{
		inputType = pType;
	}
	public void setDisplayValue(String pValue)
	{
		displayValue = pValue;
	}
	public void setWindowName(String pName)
	{
		windowName = pName;
	}

	public void setDialogMessageValue(String pValue)
	{
		dialogMessageValue = pValue;
	}

	public void setYesDisplayValue(String pValue)
	{
		yesDisplayValue = pValue;
	}

	public void setNoDisplayValue(String pValue)
	{
		noDisplayValue = pValue;
	}

	public void setClassValue(String pValue)
	{
		classValue = pValue;
	}

	/**
	 * The variable and its value are set together; an empty variable leaves the pair out of the
	 * button's URL.
	 */
	public void setYesVariableValue(String pVar, String pVal)
	{
		yesVariable = pVar;
		yesValue = pVal;
	}

	public void setNoVariableValue(String pVar, String pVal)
	{
		noVariable = pVar;
		noValue = pVal;
	}
	public void setWindowOptions(String pOptions)
	{
		windowOptions = pOptions;
	}
	public void setAdditionalOnclickScript(String pOptions)
	{
		additionalOnclickScript = pOptions;
	}

	public String getType()
	{
		return inputType;
	}
	public String getDisplayValue()
	{
		return displayValue;
	}
	public String getWindowName()
	{
		return windowName;
	}
	public String getDialogMessageValue()
	{
		return dialogMessageValue;
	}
	public String getYesDisplayValue()
	{
		return yesDisplayValue;
	}
	public String getNoDisplayValue()
	{
		return noDisplayValue;
	}
	public String getClassValue()
	{
		return classValue;
	}
	public String getYesVariableValue()
	{
		return yesValue;
	}
	public String getYesVariable()
	{
		return yesVariable;
	}
	public String getNoVariableValue()
	{
		return noValue;
	}
	public String getNoVariable()
	{
		return noVariable;
	}
	public String getWindowOptions()
	{
		return windowOptions;
	}

	public String getAdditionalOnclickScript()
	{
		return additionalOnclickScript;
	}

	//writeButton outputs the HTML for a javascript button.
	//if variable and value are blank, then nothing will be attached to
	//the yes or no dialog box response.
	public void writeButton(HttpServletRequest request)
		throws Exception
	{
		HrvInfo hi = HrvInfo.getInstance();
		JspWriter out = HrvInfo.getJspWriter(session);

		// Example: type BUTTON, display "Delete", yes pair del=1 and no "no" pair print INPUT
		// TYPE="BUTTON" VALUE="Delete" with onClick going to
		// confirm.jsp?yesVariable=del&yesValue=1, followed by CLASS="button".
		out.print("<INPUT TYPE=\"" + inputType + "\" VALUE=\"" + displayValue + "\"");
		out.print(" onClick=\"document.location.href='../Jsp/confirm.jsp" );
		if (!yesVariable.equals("") || !noVariable.equals(""))
		{
			out.print("?" );
			if (!yesVariable.equals(""))
			{
				out.print("yesVariable=" + yesVariable );
				out.print("&yesValue=" + yesValue);
			}
			if (!noVariable.equals(""))
			{
				out.print("&noVariable=" + noVariable );
				out.print("&noValue=" + noValue );
			}
		}
		out.print("'; " );
		// The extra script runs after the location change, inside the same onClick attribute.
		if (!additionalOnclickScript.equals(""))
			out.print(additionalOnclickScript);
		out.println("\" CLASS=\"" + classValue + "\">");
		// The opener is rebuilt from the URI plus any query string, for example
		// /app/Jsp/list.jsp?id=4.
		String queryString = request.getQueryString();
		String urlStr = request.getRequestURI();
		if (queryString != null && !queryString.equals(""))
			urlStr = urlStr + "?" + queryString;
		HrvInfo.setSessionValue(session, "opener", urlStr);

	}
}
