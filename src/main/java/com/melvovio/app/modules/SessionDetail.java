/*
 * Adds nothing to RowDetail except the fixed strings its constructor passes up.
 */
package com.melvovio.app.modules;

/**
 * Shows one session.
 */
public class SessionDetail extends RowDetail {
	public SessionDetail() {
		super("sessions", "sessions", "speaker", "location", "starttime", "endtime");
	}
}
