/*
 * View saved state that also carries a selected program reference, null by default.
 */
package app.epg.view.model;

import android.os.Parcelable;
import android.view.View;

public class EpgSavedState extends View.BaseSavedState {
	public Program selectedProgram = null;

	public EpgSavedState(Parcelable superState) {
		super(superState);
	}
}
