package app.model.data;

import app.model.api.EpgListing;

import java.util.List;

/**
 * Unlike the other models, this class is not Serializable.
 */
@l.c.a.n(name = "tv", strict = false)
public class TvGuide {
    @l.c.a.f_2
    public List<EpgListing> programs;

    /**
     * This returns a constant, so the program contents never appear in the text.
     */
    @Override
    public String toString() {
        return "XLMTV [programs= null]";
    }
}
