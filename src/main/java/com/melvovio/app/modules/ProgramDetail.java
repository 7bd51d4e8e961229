/*
 * Detail screen for a sessions row, logged under lineup, with speaker, location and times.
 */
package com.melvovio.app.modules;

/**
 * Shows one session of the lineup.
 */
public class ProgramDetail extends RowDetail {
	public ProgramDetail() {
		super("sessions", "lineup", "speaker", "location", "starttime", "endtime");
	}
}
