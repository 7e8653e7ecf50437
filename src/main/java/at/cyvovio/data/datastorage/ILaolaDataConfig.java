package at.cyvovio.data.datastorage;

/**
 * Leitet alle Operationen die in der Post-Phase getätigt 
 * werden sollen und in der Config-Phase.
 * 
 */
public interface ILaolaDataConfig {
	
	/**
	 * Aktion, die vor diversen Aktionen im Parser (handling ect.)
	 * eingestetzt werden können. Zum initialisieren diverser Variablen
	 * ect.
	 */
	public void configParser();
	
	/**
	 * Aktion, die abschließend ausgeführt wird ( insertConfig, ect.). 
	 */
	public void doPost();
}
