/*
 * Lists seven menu sections as plain enum constants with no extra data.
 */
package app.settings;

public enum MenuSection {

    channels,
    movies,
    collections,

    app,
    pages,
    webbrowser,
    settings;

    private MenuSection() {
    }
}
