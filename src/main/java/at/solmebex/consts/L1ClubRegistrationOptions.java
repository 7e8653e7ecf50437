package at.solmebex.consts;

public enum L1ClubRegistrationOptions {
	CLASSIC_ONLY(1), CLASSIC_OR_PREMIUM(2);
	
	
	private int value;
	
	private L1ClubRegistrationOptions(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Maps 1 and 2 to their constants. Any other value, e.g. 0 or 3, falls back to
	 * CLASSIC_OR_PREMIUM, so the result is never null.
	 */
	public static L1ClubRegistrationOptions obtainOptionsFromValue(int value) {
		L1ClubRegistrationOptions option = null;
		
		//TODO: find a way to check for the highest value to protect the code from errors
		switch (value) {
		case 1:
			option = CLASSIC_ONLY;
			break;
		case 2:
			option = CLASSIC_OR_PREMIUM;
			break;
		default:
			option = CLASSIC_OR_PREMIUM;
		}
		
		return option;
	}
}
