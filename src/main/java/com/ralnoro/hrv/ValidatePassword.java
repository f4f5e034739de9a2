package com.ralnoro.hrv;

import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/*
** The purpose of this class is to validate a new password entered
** from the change password screen.
*/
public class ValidatePassword
{
    private String _newPass = null;
	private VisMsg _vm = null;
	private String  INVALIDCHARSPROPERTY= "Invalid_Characters.notrans";
    private String INVALIDMESSAGEPRPORTY = "Illegal_Characters.txt";
    private String TOOLONGMESSAGEPROPERTY = "Password_Too_Long.txt";
    // UserBean's stored form keeps 18 characters of a password (and its length)
    public static final int MAX_LENGTH = 18;
    public String _message = "";
	private static String DEFAULTINVALIDCHARACTERS = 
    "# % @ ! $ ^ & * ( ) _ + = - ` | \\ ] [ } { : ; ? / . > , < \" ' ";

	public ValidatePassword( HttpSession session, String newPass)
	{
		_newPass = newPass;
		_vm = VisMsg.getInstance(session);
	}
	/*
	** Valid Password Rules:
	** 1. Must not contain any invalid characters defined by property 
    **    or default string above.
	** 2. Must not be longer than MAX_LENGTH.
	*/
	public boolean isValid()
	{
        String invalidCharList = _vm.getLabel(INVALIDCHARSPROPERTY);
        // A label equal to its own key means none is configured, so the default list applies.
        if (INVALIDCHARSPROPERTY.equalsIgnoreCase(invalidCharList))
        {
            invalidCharList = DEFAULTINVALIDCHARACTERS;
        }
		
		// Tokens are space-separated and each is matched as a substring, so a space can never be
		// listed as invalid.
		StringTokenizer st = new StringTokenizer(invalidCharList, " ");
        String badChars = "";
        boolean flag = true;
        
        while(st.hasMoreTokens())
        {
			String invalidChars = st.nextToken();
			if (_newPass.indexOf(invalidChars) != -1)
			{
                badChars += invalidChars + " ";
				flag = false;
			}
		}    
            
      	if(!flag)
        {
            // Lists every offending token followed by a space, e.g. "a#b%" gives the label, then
            // "# % ".
            _message = _vm.getLabel(INVALIDMESSAGEPRPORTY) + " " + badChars;
            return false;
        }
        if (_newPass.length() > MAX_LENGTH)
        {
            _message = _vm.getLabel(TOOLONGMESSAGEPROPERTY) + " " + MAX_LENGTH;
            return false;
        }
			
		return true;
	}
    
    public String getErrorMessages()
    {
        return _message;
    }
}
