/*
 * Builds a debug string for a playlist header in which all three labelled fields always print as
 * null.
 */
package app.playlist.m3u;

public class M3uHeader {

    @Override
    public String toString() {
        return "M3UHeader{" +
                "mName='" + null + '\'' +
                ", mType='" + null + '\'' +
                ", mDLNAExtras='" + null + '\'' +
                '}';
    }
}
