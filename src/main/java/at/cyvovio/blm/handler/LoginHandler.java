/*
 * Same pattern for login replies: each item element becomes a LoginObject whose errormessage and
 * phone_session text is stored as-is, without trimming. The list returned by getResult fills as
 * events arrive and stops early through DoneParsingException after maxEntries items.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.LoginObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LoginHandler extends LaolaParsHandler {

private ArrayList<LoginObject> login = new ArrayList<LoginObject>();
private LoginObject currentLogin;
private int loginCounter = 0;
public final static String ELEMENT_TAG = "item";
public final static String ERROR_MESSAGE = "errormessage";public final static String PHONE_SESSION = "phone_session";private StringBuilder text_builder;private int maxEntries;

public LoginHandler(int maxEntries){
    this.maxEntries = maxEntries;
}public LoginHandler(){
    this(Integer.MAX_VALUE);
}@Override
public void endElement(String uri, String localName, String qName)
    throws SAXException {

    if (localName.equals(ELEMENT_TAG)) {
    
        loginCounter++;
        login.add(currentLogin);
        			if(loginCounter >= maxEntries) {
				throw new DoneParsingException();
			}
			}
if (localName.equals(ERROR_MESSAGE) && currentLogin != null) {currentLogin.setError_message(text_builder.toString());text_builder = null;}if (localName.equals(PHONE_SESSION) && currentLogin != null) {currentLogin.setPhone_session(text_builder.toString());text_builder = null;}
super.endElement(uri, localName, qName);
}
@Override
public void startElement(String uri, String localName, String qName,
    Attributes attributes) throws SAXException {


    // One object is made per item and a fresh builder per field tag; characters appends to
    // whichever builder is open, possibly in several chunks per field, since SAX may split one
    // text node over several calls.
    if (localName.equals(ELEMENT_TAG)) {
        currentLogin = new LoginObject();
    }if (localName.equals(ERROR_MESSAGE)) {text_builder = new StringBuilder();}if (localName.equals(PHONE_SESSION)) {text_builder = new StringBuilder();}super.startElement(uri, localName, qName, attributes);}@Override
public void characters(char[] ch, int start, int length)
        throws SAXException {if(text_builder != null)
{char[] res = new char[length];System.arraycopy(ch, start, res, 0, length);text_builder.append(res);}
super.characters(ch, start, length);}public ArrayList<LoginObject> getResult(){
return this.login;
}}
