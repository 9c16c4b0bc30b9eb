/*
 * Simple XML model for a guide document whose root element is tv; strict=false skips unknown
 * elements and attributes.
 */
package app.model.data;

import app.model.api.EpgListing;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tv", strict = false)
public class TvGuide {
    /**
     * Repeated programme elements are read inline into this list; required=false lets a document
     * with none parse, leaving the list null.
     */
    @ElementList(entry = "programme", inline = true, required = false)
    public List<EpgListing> programs;

    @Override
    public String toString() {
        return "XLMTV [programs= null]";
    }
}
