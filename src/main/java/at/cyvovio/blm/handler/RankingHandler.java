/*
 * Turns a ranking feed into RankingObject entries: each element tag opens a new object, ten field
 * tags are read as text between their start and end tags, and the closing element tag appends the
 * object to the list from getResult. Six fields are stored as strings, three are parsed as floats
 * and team_erstellt as an int. With a limit from the constructor, DoneParsingException stops
 * parsing once that many entries are in the list.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.RankingObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RankingHandler extends LaolaParsHandler {

private ArrayList<RankingObject> ranking = new ArrayList<RankingObject>();
private RankingObject currentRanking;
private int rankingCounter = 0;
public final static String ELEMENT_TAG = "element";
public final static String HISTORY_GES_RANK_TAG = "history_ges_rank";public final static String HISTORY_GES_RANK_ALT_TAG = "history_ges_rank_alt";public final static String TEAM_NAME_TAG = "team_name";public final static String TEAM_WERTUNG_TAG = "team_wertung";public final static String HISTORY_PUNKTE = "history_punkte";public final static String HISTORY_RANK = "history_rank";public final static String PUNKTE_MAX = "punkte_max";public final static String PUNKTE_MIN = "punkte_min";public final static String PUNKTE_AVG = "punkte_avg";public final static String TEAM_ERSTELLT = "team_erstellt";private StringBuilder text_builder;private int maxNews;

public RankingHandler(int maxNews){
    this.maxNews = maxNews;
}public RankingHandler(){
    this(Integer.MAX_VALUE);
}@Override
public void endElement(String uri, String localName, String qName)
    throws SAXException {

    // A closing element adds currentRanking even if no field inside it was set; the object stays
    // referenced afterwards, so field tags appearing before the next element opens are written
    // onto the entry already in the list.
    if (localName.equals(ELEMENT_TAG)) {
    
        rankingCounter++;
        ranking.add(currentRanking);
        			if(rankingCounter >= maxNews) {
				throw new DoneParsingException();
			}
			}
// Numeric fields use Float.parseFloat and Integer.parseInt on the trimmed text. Empty or
// non-numeric text leaves the field at 0, so the entry and the rest of the feed are kept.
// Each builder is nulled after use, so text between tags is ignored.
try {
// Only one tag name matches per call, so at most one setter runs. For punkte_avg text "12.5",
// setPunkte_avg receives 12.5f; Float.parseFloat ignores surrounding whitespace while
// Integer.parseInt does not, hence the trim before team_erstellt.
if (localName.equals(HISTORY_GES_RANK_TAG) && currentRanking != null) {currentRanking.setHistory_ges_rank(text_builder.toString());text_builder = null;}if (localName.equals(HISTORY_GES_RANK_ALT_TAG) && currentRanking != null) {currentRanking.setHistory_ges_rank_alt(text_builder.toString());text_builder = null;}if (localName.equals(TEAM_NAME_TAG) && currentRanking != null) {currentRanking.setTeam_name(text_builder.toString());text_builder = null;}if (localName.equals(TEAM_WERTUNG_TAG) && currentRanking != null) {currentRanking.setTeam_wertung(text_builder.toString());text_builder = null;}if (localName.equals(HISTORY_PUNKTE) && currentRanking != null) {currentRanking.setHistory_punkte(text_builder.toString());text_builder = null;}if (localName.equals(HISTORY_RANK) && currentRanking != null) {currentRanking.setHistory_rank(text_builder.toString());text_builder = null;}if (localName.equals(PUNKTE_MAX) && currentRanking != null) {currentRanking.setPunkte_max(Float.parseFloat(text_builder.toString()));text_builder = null;}if (localName.equals(PUNKTE_MIN) && currentRanking != null) {currentRanking.setPunkte_min(Float.parseFloat(text_builder.toString()));text_builder = null;}if (localName.equals(PUNKTE_AVG) && currentRanking != null) {currentRanking.setPunkte_avg(Float.parseFloat(text_builder.toString()));text_builder = null;}if (localName.equals(TEAM_ERSTELLT) && currentRanking != null) {currentRanking.setTeam_erstellt(Integer.parseInt(text_builder.toString().trim()));text_builder = null;}
} catch (NumberFormatException e) {
    // Clearing the builder here matches what the setter branches do after a good parse; the
    // exception is not rethrown, so super.endElement still runs and parsing goes on.
    text_builder = null;
}
super.endElement(uri, localName, qName);
}
@Override
public void startElement(String uri, String localName, String qName,
    Attributes attributes) throws SAXException {


    // Every field tag opens a fresh builder, discarding any text left from a field whose end tag
    // found currentRanking null.
    if (localName.equals(ELEMENT_TAG)) {
        currentRanking = new RankingObject();
    }if (localName.equals(HISTORY_GES_RANK_TAG)) {text_builder = new StringBuilder();}if (localName.equals(HISTORY_GES_RANK_ALT_TAG)) {text_builder = new StringBuilder();}if (localName.equals(TEAM_NAME_TAG)) {text_builder = new StringBuilder();}if (localName.equals(TEAM_WERTUNG_TAG)) {text_builder = new StringBuilder();}if (localName.equals(HISTORY_PUNKTE)) {text_builder = new StringBuilder();}if (localName.equals(HISTORY_RANK)) {text_builder = new StringBuilder();}if (localName.equals(PUNKTE_MAX)) {text_builder = new StringBuilder();}if (localName.equals(PUNKTE_MIN)) {text_builder = new StringBuilder();}if (localName.equals(PUNKTE_AVG)) {text_builder = new StringBuilder();}if (localName.equals(TEAM_ERSTELLT)) {text_builder = new StringBuilder();}super.startElement(uri, localName, qName, attributes);}@Override
public void characters(char[] ch, int start, int length)
        throws SAXException {if(text_builder != null)
{char[] res = new char[length];System.arraycopy(ch, start, res, 0, length);text_builder.append(res);}
// getResult hands back the handler's own list rather than a copy, so entries read before
// DoneParsingException remain in it.
super.characters(ch, start, length);}public ArrayList<RankingObject> getResult(){
return this.ranking;
}}
