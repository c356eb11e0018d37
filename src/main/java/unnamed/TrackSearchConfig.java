/*
 * Holds the fixed choices for the track search: each X_LABELS array lines up by index with the
 * X_VALUES array of the same name, so the entry picked at index i maps to value i, e.g. the third
 * duration label to 20. SHORT_SORT_LABELS reuses the first three sort labels. In both activity
 * tables row 0 holds names and row 1 icon file names at the same index, and the four basic
 * activities are the first four of the eleven. SEARCH_URL is not final and is the default search
 * address. FLAG_BITS lists the twelve powers of two from 1 to 2048.
 */
package unnamed;

/**
* Konstanten für die Tracksuche (Bezeichnungen und Werte der Auswahllisten, Aktivitäten und ihre Icons)
*/
public class TrackSearchConfig {
    /** URL des Scripts für die Track-Suche */
	public static  String SEARCH_URL  = "http://lic.tracks.example/search/DemoTrackSearch.jsp";
      
    /** Sortierung Bezeichnungen */
    public static final String[] SORT_LABELS = {
            GermanUiStrings.LastGpsPositionLabel,
            GermanUiStrings.CurrentGpsPositionLabel,
            GermanUiStrings.TourNameLabel,
            GermanUiStrings.LocationNameLabel
    };
    
    /** (reduzierte) Sortierung Bezeichnungen, ohne den letzten Eintrag */
    public static final String[] SHORT_SORT_LABELS = {
            SORT_LABELS[0],
            SORT_LABELS[1],
            SORT_LABELS[2]
    };
    
    /** Modus Bezeichnungen */
    public static final String[] SEARCH_MODE_LABELS = {
            GermanUiStrings.AnyDifficultyLabel,
            GermanUiStrings.EasyLabel,
            GermanUiStrings.MediumLabel,
            GermanUiStrings.HardLabel
    };
    
    /** Modus Werte */
    public static final int[] SEARCH_MODE_VALUES = {
            0, 1, 2, 3
    };
    
    /** Streckenlaenge Bezeichnungen */
    public static final String[] DURATION_LABELS = {
            GermanUiStrings.AnyDifficultyLabel,
            GermanUiStrings.Distance5kmLabel,
            GermanUiStrings.Distance20kmLabel,
            GermanUiStrings.Distance50kmLabel,
            GermanUiStrings.Distance100kmLabel
    };
    
    /** Streckenlaenge Werte */
    public static final int[] DURATION_VALUES = {
            0, 5, 20, 50, 100
    };
    
    /** Streckenart Bezeichnungen */
    public static final String[] TRACK_TYPE_LABELS = {
            GermanUiStrings.AnyDifficultyLabel,
	    GermanUiStrings.Duration1hLabel,
            GermanUiStrings.Duration2hLabel,
            GermanUiStrings.Duration4hLabel,
            GermanUiStrings.DurationOver4hLabel
    };
    
    /** Streckenart Werte */
    public static final int[] TRACK_TYPE_VALUES = {
            0, 1, 2, 4, 1000	
    };
    
    /** Erfahrung Bezeichnungen */
    public static final String[] EXPERIENCE_LABELS = {
	    GermanUiStrings.AnyDifficultyLabel,
            GermanUiStrings.NameColumnLabel,
            GermanUiStrings.DifficultyColumnLabel,
            GermanUiStrings.ElevationMetersColumnLabel,
            GermanUiStrings.ExperienceValueLabel
    };
    
    /** Erfahrung Werte */
    public static final int[] EXPERIENCE_VALUES = {
            0, 1, 2, 3 , 4
    };
    
    /** 4 Aktivitaeten: Bezeichnungen und Dateinamen der Icons dazu */
    public static final String[][] BASIC_ACTIVITIES = {
    		{GermanUiStrings.HikingSportLabel, GermanUiStrings.MountainBikingLabel, GermanUiStrings.CyclingLabel, GermanUiStrings.SkiTourLabel},
    		{"wandern.png","mtb.png","rad.png","ski.png"}
    };
    
    
    /** 11 Aktivitaeten - erweitert */
    public static final String[][] ALL_ACTIVITIES = {
    		{GermanUiStrings.HikingSportLabel, GermanUiStrings.MountainBikingLabel, GermanUiStrings.CyclingLabel, GermanUiStrings.SkiTourLabel,
    			GermanUiStrings.NordicWalkingLabel, GermanUiStrings.RidingLabel, GermanUiStrings.TobogganLabel, GermanUiStrings.SnowshoeLabel,
    			GermanUiStrings.SnowboardLabel, GermanUiStrings.ClimbingLabel, GermanUiStrings.ViaFerrataLabel },
    		    		{
    					"wandern.png","mtb.png","rad.png","ski.png",
    					"walking.png","reiten.png","rodeln.png","sschuh.png",
    					"board.png","klettern.png","klettersteig.png"
    				}
    };
    
    /** Icon der Aktivitaet, null bei negativem Index */
    public static  BitmapImage loadActivityIcon(int activity) {
    	// Looks the file name up in row 1 of ALL_ACTIVITIES and loads it through
    	// IconLoader.loadIconFallback, e.g. activity 3 loads "ski.png"; a negative index loads
    	// nothing and returns null, while an index of 11 or more throws
    	// ArrayIndexOutOfBoundsException.
    	return (activity >= 0) ? IconLoader.loadIconFallback(ALL_ACTIVITIES[1][activity]) : null;
    }
    
    /** Bezeichnung der Aktivitaet, leer bei negativem Index */
    public static String getActivityName(int activity) {
    	// Row 0 of ALL_ACTIVITIES gives the name, e.g. activity 1 gives MountainBikingLabel; a
    	// negative index returns the empty string instead, and an index of 11 or more throws
    	// ArrayIndexOutOfBoundsException.
    	return (activity >= 0) ?  ALL_ACTIVITIES[0][activity] : "";
    }
    
    /* Bit-Flags */
    public static final int[] FLAG_BITS = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
}
