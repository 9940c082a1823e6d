/*
 * Receives a request's outcome: the response text, or the failure's exception.
 */
package cn.evrorio.analysis.data.common.net;

public interface Callback {
    void onSuccess(String response);
    void onFailure(Exception e);
}
