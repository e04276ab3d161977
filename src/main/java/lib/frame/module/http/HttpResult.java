/*
 * Abstract server response with a success flag, a typed payload, messages and a code; getResults
 * casts a raw result's payload to the caller's T.
 */
package lib.frame.module.http;

public abstract class HttpResult<T>{
    public static <T> T getResults(HttpResult httpResult){
        return (T) httpResult.getResults();
    }


    public abstract boolean isSuccess();
    public abstract T getResults();
    public abstract String getMsg();
    public abstract String getUserMsg();
    public abstract int getCode();
}
