/*
 * Mutable holder of request-related fields, with a static factory and two setters that return the
 * same instance for chaining. Every field is public, so callers may also set values directly.
 */
package app.data;

public class RequestBuilder {
    public String value;
    public String origin;
    public String referer;
    public String host;
    public String method;
    public String updated;
    public String query;
    public String url;
    /**
     * A plain constructor leaves this at -1, while create sets it to 0, so the value tells the two
     * apart.
     */
    public int state = -1;
    public String id;
    public String scope;
    public int width;
    public int workers = 2;
    public boolean cached = false;
    public boolean verified = false;
    public long throttle;
    public String name;
    public int height;
    public String label;
    public boolean enabled;
    public String raw;
    public int status;
    public String tag;
    public long timeout;
    public int retries;
    public String token;
    public String path;
    public int level;
    public boolean secure;

    /**
     * Sets the given value and state 0. Every other field keeps its declared default, such as
     * workers at 2 and cached and verified at false.
     */
    public static RequestBuilder create(String value) {
        RequestBuilder builder = new RequestBuilder();
        builder.state = 0;
        builder.value = value;
        return builder;
    }

    public RequestBuilder setTag(String tag) {
        this.id = tag;
        return this;
    }

    public RequestBuilder setReferer(String referer) {
        this.referer = referer;
        return this;
    }
}
