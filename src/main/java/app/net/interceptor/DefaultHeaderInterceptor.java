package app.net.interceptor;

import check.Args;
import http.HttpHeader;
import http.HttpRequest;
import http.HttpRequestInterceptor;
import protocol.HttpContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * Adds default headers to every request except CONNECT.
 */
public class DefaultHeaderInterceptor implements HttpRequestInterceptor {

    private final Collection<? extends HttpHeader> defaultHeaders;

    public DefaultHeaderInterceptor(Collection<? extends HttpHeader> defaultHeaders) {
        this.defaultHeaders = defaultHeaders;
    }

    /**
     * With no constructor headers, only headers found in the request params are added.
     */
    public DefaultHeaderInterceptor() {
        this(null);
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        Args.notNull(request, "HTTP request");

        String method = request.getRequestLine().getMethod();

        // CONNECT requests are passed through with no default headers.
        if (method.equalsIgnoreCase("CONNECT")) return;

        // Headers set on the request params take precedence over the defaults given here
        Collection<? extends HttpHeader> defHeaders = (Collection<? extends HttpHeader>) request.getParams().getParameter("http.default-headers");
        if (defHeaders == null) {
            defHeaders = defaultHeaders;
        }

        if (defHeaders == null) return;

        Iterator<? extends HttpHeader> iterator = defHeaders.iterator();

        while (true) {
            if (!iterator.hasNext()) break;
            HttpHeader defHeader = (HttpHeader) iterator.next();
            request.addHeader(defHeader);
        }

    }
}
