// Stand-in for the cpcphone A/B test centre SDK (com.cpcphone.abtestcenter, not served by any registry):
// a request with missing parameters.
package com.cpcphone.abtestcenter.exception;

public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
