/*
 * Like SessionDetail, but only the two "sponsors" strings reach RowDetail.
 */
package com.melvovio.app.modules;

/**
 * Shows one sponsor.
 */
public class SponsorDetail extends RowDetail {
	public SponsorDetail() {
		super("sponsors", "sponsors");
	}
}
