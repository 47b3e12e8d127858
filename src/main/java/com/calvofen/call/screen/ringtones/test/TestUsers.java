/*
 * Holds candidate scheme values as String constants. Only the ones tagged with UserLocationTag can
 * be picked by AbTestManager, and the tag sets each one's category, group and weight.
 */
package com.calvofen.call.screen.ringtones.test;

public class TestUsers {
    public class UserLocation {

        @UserLocationTag
        public final static String USER_LOC_A = "1";
        @UserLocationTag
        public final static String USER_LOC_B = "2";

        /**
         * These three are untagged, so findUserFields never picks them.
         */
        public final static String USER_LOC_C = "3";
        public final static String USER_LOC_D = "4";
        public final static String USER_LOC_E = "5";

        @UserLocationTag(normalUser = false, overdue = true)
        public final static String USER_LOC_OVERDUE = "1002";

        @UserLocationTag(normalUser = false, upgrade = true)
        public static final String USER_LOC_UP = "1001";


        public static final String USER_LOC_REFERENCE = "999";
    }
}
