/*
 * Callback pair reporting how a parse ended, each with the handler that was used.
 */
package at.cyvovio.data.v3.parsing.xml;

public interface ILaolaXMLParseListener {
	public void onXMLParsingFinished(LaolaXMLParserEventHandler handler);
	public void onXMLParsingError(Exception exc, LaolaXMLParserEventHandler handler);
}
