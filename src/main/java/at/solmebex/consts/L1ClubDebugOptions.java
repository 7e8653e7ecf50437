package at.solmebex.consts;

public class L1ClubDebugOptions {
	/**
	 * Use the testing API or go live... 
	 */
	public static final boolean USE_TEST_API = true; 
	/**
	 * Compile-time constant, so code branching on it is fixed at build time.
	 */
	public static final boolean ALWAYS_GO_TO_WAITINGROOM = false;
	
	
}
