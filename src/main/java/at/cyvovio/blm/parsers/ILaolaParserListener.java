package at.cyvovio.blm.parsers;

/**
 * Each parse gives at most one of these callbacks, on the thread that called parseXmlFile.
 */
public interface ILaolaParserListener {
	
	//Called when document finished
	public void documentParseFinished();
	
	//Called if an exception happened while parsing the document, like its not a well formed xhtml or xml document
	//This Listener is not called, when an DoneParsingException happened
	public void documentException();
	
	//Called if document not found or an error occurs while trying to parse the document
	public void documentNotFound();

}
