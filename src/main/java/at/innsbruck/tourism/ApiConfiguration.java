/*
 * Holds the mask ids of the content API as string constants, plus two fixed groupings of them for
 * the discover tab and the nearby map filter. The outer class and the nested Ids class have
 * private constructors, so neither can be instantiated.
 */
package at.innsbruck.tourism;

/**
 * Mask ids of the content API, as stored in the masks table (see MaskDataSource).
 */
public final class ApiConfiguration {

    private ApiConfiguration() {
    }

    /**
     * Each id is a string of digits. The EXPERIENCE and NEARBY arrays below refer to these
     * constants, so a changed id reaches both groupings.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final String SIGHTSEEING = "1";
        public static final String HOTELS = "2";
        public static final String RESTAURANTS = "3";
        public static final String EVENTS = "4";
        public static final String TRANSPORT = "5";
        public static final String SHOPPING = "6";
        public static final String TOURS = "7";
        public static final String TOP10 = "8";
        public static final String SUMMER = "9";
        public static final String WINTER = "10";
        public static final String PARKING = "11";
        public static final String VIDEOS = "12";

        /**
         * The masks of the discover tab, the same six as MaskDataSource.selectExperienceMasks.
         */
        public static final String[] EXPERIENCE = {SIGHTSEEING, SHOPPING, TOURS, TOP10, SUMMER, WINTER};

        /**
         * The masks offered as filters on the nearby map: the experience masks and hotels.
         */
        public static final String[] NEARBY = {SIGHTSEEING, HOTELS, SHOPPING, TOURS, TOP10, SUMMER, WINTER};
    }
}
