/*
 * Wraps an OkHttp request body so that uploading it reports progress. writeTo places a
 * CountingSink between the real sink and the wrapped body. Each chunk that passes through adds to
 * a running total, and a TaskRunable holding that total goes to TwitterRestClient's delivery
 * executor, which calls the Listener with the bytes so far and the content length.
 */
package lib.frame.module.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 封装请求体，用于统计请求体写入字节数
 */
public class CountingRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected Listener listener;
    protected CountingSink countingSink;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // OkHttp uses -1 for an unknown length, and this method also returns it when the wrapped
        // body throws.
        long contentLength = -1;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink is made on each writeTo call, so the count starts again at zero whenever the
        // body is rewritten.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through CountingSink, so the final report
        // reaches the full total.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Each runnable captures the total at this moment, so later writes do not alter a
            // report that is already queued.
            TwitterRestClient.getInstance().getmDelivery().execute(new TaskRunable(bytesWritten));
        }
    }

    private class TaskRunable implements Runnable {
        long bytesWritten;

        public TaskRunable(long bytesWritten) {
            this.bytesWritten = bytesWritten;
        }

        @Override
        public void run() {
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }

    public interface Listener {
        public void onRequestProgress(long bytesWritten, long contentLength);
    }
}
