package at.cyvovio.blm.cache;

/**
 * Exception that is thrown when using an uninstantiated singleton
 * of {@link CacheDB}, when the code runs into {@link CacheDB#getInstance()}
 */
public class CacheNotCreatedException extends Exception {

	private static final long serialVersionUID = -6796385071231109483L;
	
	@Override
	public String getMessage() {
		// Fixed message. getInstance creates this exception without arguments.
		return "your database for caching is not yet instanciated...";
	}

}
