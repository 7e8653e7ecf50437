package at.cyvovio.data.datastorage;

/**
 * Markenschnittstelle für Implementierungen zum Parsen von Daten im Arbeitsspeicher.
 */
public interface ILaolaMemoryParserConfig extends ILaolaDataConfig{
	
}
