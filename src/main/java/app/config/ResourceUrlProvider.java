package app.config;

/**
 * Turns a resource path from the server config into a url that can be downloaded.
 */
public interface ResourceUrlProvider {

    String resolveUrl(String path);
}
