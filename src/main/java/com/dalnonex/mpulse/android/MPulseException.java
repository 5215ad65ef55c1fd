/*
 * Unchecked exception whose message is looked up by message ID in a localized resource bundle and
 * optionally filled in with parameters. Both constructors resolve the text through getMessage
 * before calling the superclass and then keep the ID. Callers can therefore compare getMessageID
 * against the constants here whatever language the message is in.
 */
package com.dalnonex.mpulse.android;

import com.dalnonex.mpulse.android.localization.Exceptions;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MPulseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static final String c_strMPActivityNotInitialized = "MPulseException.MPActityNotInitialized";
    public static final String c_strMPulseInternalNotInitialized = "MPulseException.MPulseInternalNotInitialized";
    
    private String m_strMessageID;

    public MPulseException(String strMessageID, Object... oParams) {
        super(getMessage(strMessageID, oParams));

        m_strMessageID = strMessageID;
    }

    public MPulseException(String strMessageID, Throwable oCause, Object... oParams) {
        super(getMessage(strMessageID, oParams), oCause);

        m_strMessageID = strMessageID;
    }

    public String getMessageID() {
        return m_strMessageID;
    }

    private static String getMessage(String strMessageID, Object... oParams) {
        ResourceBundle oResourceBundle = ResourceBundle.getBundle(Exceptions.class.getName());

        String value;
        try {
            value = oResourceBundle.getString(strMessageID);

            // Formats only when parameters are given; for example, a pattern "Timer {0}" with the
            // parameter "load" gives "Timer load".
            if (oParams != null && oParams.length > 0) {
                value = MessageFormat.format(value, oParams);
            }
        } catch (MissingResourceException exception) {
            MPLog.report("No localized message for key \"" + strMessageID + "\".", exception);

            // When the bundle has no entry, the ID itself becomes the message.
            value = strMessageID;
        }

        return value;
    }
}
