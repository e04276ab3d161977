/*
 * Result envelope that Gson fills by field name from the response; error also builds one locally
 * for failures.
 */
package lib.frame.module.http;

/**
 * 后台返回的结果：{"code":0,"msg":"...","userMsg":"...","results":...}，code 为 0 表示成功。
 */
public class DefaultHttpResult<T> extends HttpResult<T> {

    private int code;
    private String msg;
    private String userMsg;
    private T results;

    /**
     * HttpHelper uses this for -1 network and -2 parse failures; userMsg copies msg so pages can
     * show it.
     */
    static DefaultHttpResult error(int code, String msg) {
        DefaultHttpResult result = new DefaultHttpResult();
        result.code = code;
        result.msg = msg;
        result.userMsg = msg;
        return result;
    }

    @Override
    public boolean isSuccess() {
        // A response with no code field leaves code at 0 and counts as success.
        return code == 0;
    }

    @Override
    public T getResults() {
        return results;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public String getUserMsg() {
        return userMsg;
    }

    @Override
    public int getCode() {
        return code;
    }
}
