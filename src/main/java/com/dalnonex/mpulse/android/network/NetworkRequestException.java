/*
 * Maps the message text of a network failure to a fixed error code. Each constant pairs an
 * expected cause string with a number, and getNetworkExceptionForCause scans the constants in
 * declaration order for the first case-insensitive match.
 */
package com.dalnonex.mpulse.android.network;

/**
 * Enum that contains Common Network Exceptions and their error codes
 */
public enum NetworkRequestException {
    UNKNOWN_NETWORK_EXCEPTION                   ("", 1),
    CONNECTION_REFUSED_EXCEPTION                ("connect failed: ECONNREFUSED (Connection refused)", 2),
    CONNECTION_TIMED_OUT_EXCEPTION              ("connect failed: ETIMEDOUT (Connection timed out)", 3);

    private String m_exceptionCause;
    private int m_errorCode;

    NetworkRequestException(String cause, int errorCode) {
        m_exceptionCause = cause;
        m_errorCode = errorCode;
    }

    public String getExceptionCause() {
        return m_exceptionCause;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    public static NetworkRequestException getNetworkExceptionForCause(String cause) {
        for(NetworkRequestException e : NetworkRequestException.values()) {
            if (e.getExceptionCause().equalsIgnoreCase(cause)) {
                return e;
            }
        }

        // Reached when no constant's cause matches, including when cause is null, because
        // equalsIgnoreCase returns false for a null argument.
        return UNKNOWN_NETWORK_EXCEPTION;
    }
}
