/*
 * Detail screen for an attendees row, with company and country under the name.
 */
package com.melvovio.app.modules;

/**
 * Shows one attendee.
 */
public class AttendeeDetail extends RowDetail {
	public AttendeeDetail() {
		super("attendees", "attendees", "company", "country");
	}
}
