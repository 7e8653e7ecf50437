package at.cyvovio.data.datastorage;

/**
 * Markenschnittstelle für Implementierungen zum Parsen von Daten im Flash-Speicher.
 */
public interface ILaolaParserConfig extends ILaolaDataConfig{
	
}
