/*
 * Callback contract for a finished or failed NetworkRequest, with a ready-made implementation
 * whose success callback does nothing and whose failure callback only writes a debug log line.
 */
package com.renvofen.network;

import com.renvofen.utilities.AppLog;

public interface NetworkRequestDelegate {
        
    public static class NetworkRequestDelegateClass implements NetworkRequestDelegate{
        
        public void requestFinished(NetworkRequest request){
            
        }
        
        public void requestFailed(NetworkRequest request, int errorCode){
            
            // Uses the two-argument AppLog.d, so a '%' in the status message is printed as is
            // rather than read as a format code.
            AppLog.d(AppLog.LOGGER_CONNECTION_COMPONENT, "requestFailed (" + String.valueOf(request.getRequestIdentifier()) + ") StatusCode: " + String.valueOf(request.getResponseStatusCode()) + " StatusMessage: " + String.valueOf(request.getResponseStatusMessage()) + " ErrorCode: " + request.getError());
        }
    }
    
    public void requestFinished(NetworkRequest request);
    public void requestFailed(NetworkRequest request, int errorCode);
}
