package com.ralnoro.hrv;

/**
 An exception class for HRVision publish errors, if any.
*/
public class PublishErrorException extends Exception
{
    /**
     * publishToChannel wraps every publish failure in this exception, keeping only the cause's
     * text.
     */
    public PublishErrorException()
    {
        super();
    }

    public PublishErrorException(String s)
    {
        super(s);
    }
}
