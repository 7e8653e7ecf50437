package at.cyvovio.data.dataprocessing.handler;

import android.os.Bundle;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class of all parsers. Simplifies handling of 
 * {@link StringBuilder}s inside the parser. 
 */
public abstract class LaolaParserHandler extends DefaultHandler{

	/**
	 * A stringbuilder used for reading characters at start and end elements.
	 */
	private StringBuilder builder = new StringBuilder();
	
	/**
	 * Bundle which can be used to save extras for sax parsing such as loadmore and internal flags.
	 */
	private Bundle extras = new Bundle();
	
	/**
	 * If the parser is used at StartElement handling or EndElement handling a Stringbuilder 
	 * can be used which collects all characters between Start and End element.
	 * 
	 * @return	{@code true} if the stringbuilder collects characters
	 */
	public abstract boolean isUsingTextBuilder();
	
	@Override
	public final void characters(char[] ch, int start, int length)	throws SAXException {
		// Text is collected only when the subclass opts in and a builder is set. A null builder
		// drops the text silently.
		if (isUsingTextBuilder()&&builder!=null){
			// The parser may deliver one element's text in several calls, so each chunk is
			// appended. Only ch[start .. start+length) belongs to this call.
			char[] res = new char[length];
			System.arraycopy(ch, start, res, 0, length);
			builder.append(res); 
		}		
		super.characters(ch, start, length);
	}
	
	/**
	 * To provide the {@link StringBuilder} for other parsers.
	 * 
	 * @return	the used stringbuilder in this parser
	 */
	public StringBuilder obtainTextBuilder(){
		// Returns null after setTextBuilder(null) until a new builder is set.
		return this.builder;
	}
	
	/**
	 * Returns the extra data which will be provided internally after parsing
	 * to the post step. This is really handy for parsing preprocessing
	 * such as loadmore flags etc.
	 * 
	 * @return	the {@link Bundle} with extra data
	 */
	public Bundle getExtras() {
		return extras;
	}
	
	/**
	 * Sets the extrass which should be provided in the post flow 
	 * after parsing passed. This is really handy for parsing 
	 * preprocessing such as loadmore flags etc.
	 *
	 * @param extras	the {@link Bundle} with extra data
	 */
	public void setExtras(Bundle extras) {
		// Null is accepted here, and getExtras then returns null.
		this.extras = extras;
	}
	
	/**
	 * To set a new {@link StringBuilder} to the parser. 
	 * Setting {@code null} deactivates the StringBuilder for 
	 * characters handling!
	 * Afterwards it has to be set manually to the parser.
	 * 
	 * @param stringBuilder the stringbuilder to be used 
	 */
	public void setTextBuilder(StringBuilder stringBuilder){
		// Null turns off collection in characters; text arriving meanwhile is lost, not buffered.
		this.builder = stringBuilder;
	}
	
}
