package com.calvofen.call.screen.ringtones.test;

/**
 * enabled gates all A/B test code; mode "auto" picks by period.
 */
public class TestConfig {
    //test switch
    public static boolean enabled = true;

    //test mode
    public static String mode = "auto";

}
