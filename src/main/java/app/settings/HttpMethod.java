package app.settings;

/**
 * Request method of an Engine request.
 */
public enum HttpMethod {
    GET,
    POST
}
