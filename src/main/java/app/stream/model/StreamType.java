/*
 * Lists the four stream kinds the app distinguishes.
 */
package app.stream.model;

public enum StreamType {
    LIVE,
    VOD,
    SERIES,
    ARCHIVE
}
