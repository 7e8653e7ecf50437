/*
 * Enums for match data, plus parser functions that map feed strings onto them. Each evaluate
 * method is a chain of exact string comparisons that accepts two vocabularies, short lowercase
 * keys and capitalized names. It falls through to a default when nothing matches. All except
 * evaluatePositiontype call equals on the input, so a null string throws a NullPointerException.
 */
package at.cyvovio.util;

public class LaolaConstants  {

	/**
	 * The sort factor orders live matches (0) before upcoming ones (1), finished ones (2) and all
	 * interrupted or cancelled states (3). The string is the feed value that toString and is()
	 * use.
	 */
	public enum GAME_STATUS
	{ 
		PREEVENT(1,"pre-event"),
		MIDEVENT(0,"mid-event"),
		POSTEVENT(2,"post-event"),
		CANCELED(3,"canceled"),
		ANNULLED(3,"annulled"),
		HALTED(3,"halted"),
		FORFEITED(3,"forfeited"),
		RESCHEDULED(3,"rescheduled"),
		POSTPONED(3,"postponed"),
		DELAYED(3,"delayed"),
		OPTA_PREEVENT(1,"PreMatch"),
		OPTA_LIVE(0,"Live"),
		OPTA_HALFTIME(0, "HalfTime"),
		OPTA_POSTEVENT(2,"FullTime"),
		OPTA_POSTPONED(3,"Postponed");
		
		int sort = 0;
		String name = null;
		GAME_STATUS(int sort, String name)
		{
			this.sort = sort;
			this.name = name;
		}
		
		public int getSortFactor()
		{
			return this.sort;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * Compares exactly and case-sensitively with the feed string, so OPTA_LIVE.is("LIVE") is
		 * false even though evaluateGameStatus maps "LIVE" to it.
		 */
		public boolean is(String input)
		{
			return this.name.equals(input);
		}
	}
	
	public enum PENALTY_LEVEL
	{
		YELLOW_CARD,
		RED_CARD,
		YELLOWRED_CARD,
		INVALID
	}

	public enum TEAM_ALIGNMENT
	{
		HOME,
		AWAY,
		INVALID
	}

	public enum PLAYER_STATUS
	{
		BENCH,
		STARTER,
		INVALID
	}
	
	public enum GOAL_TYPE
	{
		REGULAR,
		OWN_GOAL
	}
	
	public enum POSITION_TYPE
	{
		GOALIE,
		DEFENSEMAN,
		MIDFIELDER,
		FORWARD,
		INVALID
	} 
	
	public enum HOCKEY_TIMELINE_TYPE
	{
		TYPE_GKON,
		TYPE_GKOFF,
		TYPE_PENALTY,
		TYPE_GOAL,
		TYPE_DEFAULT
	}
	
	public enum SOCCER_TIMELINE_TYPE
	{	
		TYPE_EXCHANGE,
		TYPE_YELLOWCARD,
		TYPE_YELLOWREDCARD,
		TYPE_REDCARD,
		TYPE_GOAL,
		TYPE_DEFAULT
	}
	

	
	
	public final static GAME_STATUS evaluateGameStatus(String input)
	{
		// Matching is case-sensitive and several spellings share a value: "Live" and "LIVE" both
		// give OPTA_LIVE. But "live" matches nothing and, like any unknown string, yields
		// POSTEVENT rather than an error.
		return input.equals("pre-event") ? GAME_STATUS.PREEVENT : input.equals("mid-event") ? GAME_STATUS.MIDEVENT :
			   input.equals("post-event") ? GAME_STATUS.POSTEVENT : input.equals("canceled") ? GAME_STATUS.CANCELED :
			   input.equals("annulled") ? GAME_STATUS.ANNULLED : input.equals("halted") ? GAME_STATUS.HALTED :
			   input.equals("forfeited") ? GAME_STATUS.FORFEITED : input.equals("rescheduled") ? GAME_STATUS.RESCHEDULED :
			   input.equals("postponed") ? GAME_STATUS.POSTPONED : input.equals("delayed") ? GAME_STATUS.DELAYED : 
			   input.equals("FullTime") ? GAME_STATUS.OPTA_POSTEVENT : input.equals("PreMatch") ? GAME_STATUS.OPTA_PREEVENT : 
			   input.equals("Live") ? GAME_STATUS.OPTA_LIVE : input.equals("HalfTime") ? GAME_STATUS.OPTA_HALFTIME : 
			   input.equals("HalfTime") ? GAME_STATUS.OPTA_HALFTIME : 
			   input.equals("LIVE") ? GAME_STATUS.OPTA_LIVE : 
			   input.equals("FULL") ? GAME_STATUS.OPTA_POSTEVENT :
			   input.equals("PRE-MATCH") ? GAME_STATUS.OPTA_PREEVENT :  
			   input.equals("HALF-TIME") ? GAME_STATUS.OPTA_HALFTIME :
			   input.equals("Postponed") ? GAME_STATUS.OPTA_POSTPONED : GAME_STATUS.POSTEVENT; 
	}

	public final static PENALTY_LEVEL evaluatePenaltyLevel(String input)
	{
		// Each level has a hyphenated key and a name form; for example, "red-card" and
		// "StraightRed" both give RED_CARD. Anything else is INVALID.
		return input.equals("yellow-card") ? PENALTY_LEVEL.YELLOW_CARD : input.equals("Yellow") ? PENALTY_LEVEL.YELLOW_CARD : 
			   input.equals("yellowred-card") ? PENALTY_LEVEL.YELLOWRED_CARD : input.equals("SecondYellow") ? PENALTY_LEVEL.YELLOWRED_CARD : 
			   input.equals("red-card") ? PENALTY_LEVEL.RED_CARD : input.equals("StraightRed") ? PENALTY_LEVEL.RED_CARD :
			   PENALTY_LEVEL.INVALID;	
	}
	
	public final static TEAM_ALIGNMENT evaluateTeamAlignment(String input)
	{
		// This is the only case-insensitive parser here, so "HOME" and "home" both give HOME.
		return input.equalsIgnoreCase("home") ? TEAM_ALIGNMENT.HOME : input.equalsIgnoreCase("away") ? TEAM_ALIGNMENT.AWAY : 
			   TEAM_ALIGNMENT.INVALID;	
	}
	
	public final static PLAYER_STATUS evaluatePlayerStatus(String input)
	{
		return input.equals("bench") ? PLAYER_STATUS.BENCH : input.equals("Sub") ? PLAYER_STATUS.BENCH :
			   input.equals("starter") ? PLAYER_STATUS.STARTER : input.equals("Start") ? PLAYER_STATUS.STARTER :
			   PLAYER_STATUS.INVALID;	
	}
	
	
	public final static GOAL_TYPE evaluateGoaltype(String input)
	{
		// Everything except "own-goal" and "Own" counts as a regular goal, unknown strings
		// included.
		return input.equals("own-goal") ? GOAL_TYPE.OWN_GOAL : input.equals("Own") ? GOAL_TYPE.OWN_GOAL :
			   input.equals("regular") ? GOAL_TYPE.REGULAR : GOAL_TYPE.REGULAR;	
	}
	
	public final static POSITION_TYPE evaluatePositiontype(String input)
	{
		// The null check comes first, so a missing position yields INVALID instead of throwing.
		return input == null ? POSITION_TYPE.INVALID : input.equals("goalie") ? POSITION_TYPE.GOALIE :  input.equals("Goalkeeper") ? POSITION_TYPE.GOALIE :
			   input.equals("defenseman") ? POSITION_TYPE.DEFENSEMAN : input.equals("Defender")  ? POSITION_TYPE.DEFENSEMAN :
			   input.equals("mid-fielder")  ? POSITION_TYPE.MIDFIELDER : input.equals("Midfielder") ? POSITION_TYPE.MIDFIELDER :
			   input.equals("forward") ? POSITION_TYPE.FORWARD : input.equals("Striker") ? POSITION_TYPE.FORWARD :
			   POSITION_TYPE.INVALID;	
	}

	public static HOCKEY_TIMELINE_TYPE evaluateHockeyTimelineType(String input) {
		// The single letters "p" and "t" map to penalty and goal events, and unknown codes become
		// TYPE_DEFAULT.
		return input.equals("gkon") ? HOCKEY_TIMELINE_TYPE.TYPE_GKON : input.equals("p") ? HOCKEY_TIMELINE_TYPE.TYPE_PENALTY :  
		       input.equals("t") ? HOCKEY_TIMELINE_TYPE.TYPE_GOAL : input.equals("gkoff") ? HOCKEY_TIMELINE_TYPE.TYPE_GKOFF :
		       HOCKEY_TIMELINE_TYPE.TYPE_DEFAULT;	
	}
	public static SOCCER_TIMELINE_TYPE evaluateSoccerTimelineType(String input) {
		// Short keys such as "gk" and "grk" sit beside names such as "Yellow" and "SecondYellow".
		// "Red" is accepted here, while evaluatePenaltyLevel needs "StraightRed" for the same
		// card.
		return input.equals("w") ? SOCCER_TIMELINE_TYPE.TYPE_EXCHANGE : input.equals("gk") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWCARD :  
		       input.equals("grk") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWREDCARD : input.equals("rk") ? SOCCER_TIMELINE_TYPE.TYPE_REDCARD :
		       input.equals("g") ? SOCCER_TIMELINE_TYPE.TYPE_GOAL : input.equals("Yellow") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWCARD :
		       input.equals("SecondYellow") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWREDCARD :
		       input.equals("Red") ? SOCCER_TIMELINE_TYPE.TYPE_REDCARD : SOCCER_TIMELINE_TYPE.TYPE_DEFAULT;	
	}
}
