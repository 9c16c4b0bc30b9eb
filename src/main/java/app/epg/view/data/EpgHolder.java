/*
 * Mutable holder for one guide reference, given at construction.
 */
package app.epg.view.data;

import com.lanmetro.wireiptv2.model.epg.EPG;

public class EpgHolder {
    public EPG epg;

    public EpgHolder(EPG epg) {
        this.epg = epg;
    }
}
