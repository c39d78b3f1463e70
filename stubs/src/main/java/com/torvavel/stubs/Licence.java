package com.torvavel.stubs;

/**
 * Stand-in for the maker's licence, which is bound to the machine and cannot be had here.
 * It always refuses: not licensed, no option, no authorised extension, not FIFO.
 */
public final class Licence {
	private Licence() {
	}

	public static boolean isLicensed() {
		return false;
	}

	public static boolean hasOption(String option) {
		return false;
	}

	public static int authorisedExtensions() {
		return 0;
	}

	public static boolean isFifo() {
		return false;
	}
}
