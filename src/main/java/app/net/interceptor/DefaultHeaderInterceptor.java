/*
 * Adds a set of default headers to each outgoing HTTP request, except CONNECT requests. A
 * collection stored on the request parameters under http.default-headers is used in place of the
 * one given to the constructor, which may be null.
 */
package app.net.interceptor;

import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.util.Collection;
import java.util.Iterator;

public class DefaultHeaderInterceptor implements HttpRequestInterceptor {

    private final Collection<? extends Header> defaultHeaders;

    public DefaultHeaderInterceptor(Collection<? extends Header> defaultHeaders) {
        this.defaultHeaders = defaultHeaders;
    }

    public DefaultHeaderInterceptor() {
        this(null);
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        Args.notNull(request, "HTTP request");

        String method = request.getRequestLine().getMethod();

        // The method check ignores case, so connect or Connect also skip the defaults.
        if (method.equalsIgnoreCase("CONNECT")) return;

        // Headers set on the request params take precedence over the defaults given here
        Collection<? extends Header> defHeaders = (Collection<? extends Header>) request.getParams().getParameter("http.default-headers");
        if (defHeaders == null) {
            defHeaders = defaultHeaders;
        }

        // With neither source set, the request is left unchanged.
        if (defHeaders == null) return;

        Iterator<? extends Header> iterator = defHeaders.iterator();

        while (true) {
            if (!iterator.hasNext()) break;
            Header defHeader = iterator.next();
            // addHeader appends, so a header of the same name already on the request stays
            // alongside the default rather than being replaced.
            request.addHeader(defHeader);
        }

    }
}
