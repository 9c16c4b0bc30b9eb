package app.network.api;

/**
 Empty class whose simple name serves as a log tag.
 */
public class LogTag {
}
