/*
 * Detail screen for a sessions row, logged under festival, with speaker, location and times.
 */
package com.melvovio.app.modules;

/**
 * Shows one session of a festival.
 */
public class FestivalSessionDetail extends RowDetail {
	public FestivalSessionDetail() {
		super("sessions", "festival", "speaker", "location", "starttime", "endtime");
	}
}
