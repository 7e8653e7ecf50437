/*
 * Keeps one shared, mutable set of login, user, team and league values that callers read and write
 * through paired SET_ and GET_ methods on the object from getInstance. No value is checked or
 * synchronized.
 */
package at.cyvovio.blm.persistenz;

public class FeedProvider {

    /**
     * Package-private, so code in this package can read or write these fields without the setters.
     */
    int BUNDESLIGA_RUNDE;
    int USER_ID;
    int TEAM_ID;
    String TEAM_SPEICHERN_URL,TEAM_NAME, LOGIN_SESSION,PHONE_SESSION,USER_EMAIL;
    String[][] VEREINE;
    String LOGIN_URL="https://login.portal.example/index.php";
    String LOGIN_APP_IDENTIFIER="YOUR_LOGIN_APP_IDENTIFIER";
    int LOGIN_API_RESPONSE_TIMEOUT=20000;


    public String GET_LOGIN_URL(){
        return LOGIN_URL;
    }

    public String GET_LOGIN_APP_IDENTIFIER(){
        return LOGIN_APP_IDENTIFIER;
    }

    public int GET_LOGIN_API_RESPONSE_TIMEOUT(){
        return LOGIN_API_RESPONSE_TIMEOUT;
    }

    public void SET_USER_ID(int user_id){
        this.USER_ID=user_id;
    }

    public int GET_USER_ID(){
        return this.USER_ID;
    }

    public void SET_USER_EMAIL(String user_email){
        this.USER_EMAIL=user_email;
    }

    public String GET_USER_EMAIL(){
        return this.USER_EMAIL;
    }

    public void SET_TEAM_ID(int id){
        this.TEAM_ID=id;
    }

    public int GET_TEAM_ID(){
        return this.TEAM_ID;
    }

    public void SET_TEAM_NAME(String name){
        this.TEAM_NAME=name;
    }

    public String GET_TEAM_NAME(){
        return this.TEAM_NAME;
    }

    public void SET_TEAM_SPEICHERN_URL(String url){
        this.TEAM_SPEICHERN_URL=url;
    }

    public String GET_TEAM_SPEICHERN_URL(){
        return this.TEAM_SPEICHERN_URL;
    }

    public void SET_PHONE_SESSION(String token){
        this.PHONE_SESSION=token;
    }

    public String GET_PHONE_SESSION(){
        return this.PHONE_SESSION;
    }

    public void SET_LOGIN_SESSION(String token){
        this.LOGIN_SESSION=token;
    }

    public String GET_LOGIN_SESSION(){
        return this.LOGIN_SESSION;
    }

    /**
     * Stores the caller's array itself rather than a copy, so later changes to its elements are
     * visible through GET_VEREINE.
     */
    public void SET_VEREINE(String[][] vereine){
        this.VEREINE=vereine;
    }

    public String[][] GET_VEREINE(){
        return this.VEREINE;
    }

    public void SET_BUNDESLIGA_RUNDE(int runde){
        this.BUNDESLIGA_RUNDE=runde;
    }

    public int GET_BUNDESLIGA_RUNDE(){
        return BUNDESLIGA_RUNDE;
    }

    /**
     * Created when the class is initialized, so getInstance returns a non-null object even before
     * newInstance is called.
     */
    private static FeedProvider instance = new FeedProvider();

    public static FeedProvider getInstance() {
        return instance;
    }

    /**
     * Swaps in a fresh object whose ints are 0 and unset fields null. References taken earlier
     * from getInstance still hold the old object and its values.
     */
    public static void newInstance(){
        instance = new FeedProvider();
    }

}
