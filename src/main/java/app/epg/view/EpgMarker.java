/*
 * Declares no methods, so it can serve only as a type tag.
 */
package app.epg.view;

public interface EpgMarker {
}
