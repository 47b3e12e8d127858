/*
 * Chooses and stores the test scheme strings for this install in the "abtest" preferences. When
 * TestConfig.enabled is set, construction runs init. init reads the TestPeriod annotation on this
 * class. In "auto" mode with no stored local scheme, it randomly picks a value from the
 * UserLocationTag-annotated constants of TestUsers.UserLocation for the current period's group.
 * Any other mode is stored as it is. getResolvedScheme combines the stored "scheme",
 * "scheme_for_twice", the local scheme and AbTestConfig's lock id into one answer.
 */
package com.calvofen.call.screen.ringtones.test;

import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.ad.AbTestConfig;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@TestPeriod(
        startTimes = {"2018-04-03 00:00:00"},
        endTimes = {"2018-04-11 23:59:59"}
)
public class AbTestManager {

    // Held only by init, around its read-check-write of the local scheme.
    private final Object lock = new Object();
    private String startTime;
    private String endTime;

    // Index of the first test period that contains now. findUserFields keeps only tags with this
    // group. It stays 0 when no period matches.
    private int groupIndex;

    private boolean forceTest;

    private static AbTestManager instance;

    // Creates the shared instance on first use. Creating it runs init, which may pick and store a
    // local scheme.
    public static AbTestManager getInstance() {
        if (instance == null) {
            instance = new AbTestManager();
        }
        return instance;
    }


    public AbTestManager() {
        init();
    }

    // isNormalScheme("1001") evaluates to false, so this returns whether the stored scheme equals
    // "1001".
    public boolean isUpUser() {
        return getScheme().equals("1001") || isNormalScheme("1001");
    }


    // Only "1001" counts as valid. "1000" is normal and so invalid. "1002" is not normal but is
    // outside the set, so it is invalid. "3" is normal and so invalid. A null argument reaches
    // scheme.equals and throws.
    public boolean isInvalidScheme(String scheme) {
        return isNormalScheme(scheme)
                || !(scheme.equals("1000")
                || scheme.equals("1001"));
    }

    // Reads "scheme" as a string with default "1000". If that read throws, it reads the key again
    // as an int with the same default and converts the result to text.
    public String getScheme() {
        String result;
        try {
            result = PreferencesHelper.getInstance("abtest")
                    .getStringOrDefault("scheme", "1000");
        } catch (Exception e) {
            result = String.valueOf(PreferencesHelper.getInstance("abtest")
                    .getInt("scheme", Integer.valueOf("1000")));
        }
        return result;
    }

    // Order of precedence: "scheme_for_twice" overrides the stored scheme. With testing enabled, a
    // non-empty local scheme wins outright. Otherwise a valid scheme is replaced by the lock id
    // unless that id is -1. For example, "1001" with lock id 7 gives "7", while "1000" is returned
    // unchanged.
    public String getResolvedScheme() {
        String scheme = PreferencesHelper.getInstance("abtest")
                .getStringOrDefault("scheme_for_twice", getScheme());
        String localScheme = PreferencesHelper.getInstance("abtest").getString("scheme_local");
        if (TestConfig.enabled) {
            if (localScheme != null && !TextUtils.isEmpty(localScheme)) return localScheme;
        }

        if (!isInvalidScheme(scheme)) {
            int id = AbTestConfig.getLockConfigId();
            scheme = (id == -1) ? scheme : String.valueOf(id);
        }
        return scheme;
    }


    // Passing isForce true overwrites any existing local scheme with a random upgrade-tagged value
    // from the current group.
    public void forceUpScheme() {
        setScheme("1001");
        // 2: upgrade users
        setLocalScheme(pickTestUser(2), true);
    }

    public void setScheme(String scheme) {
        PreferencesHelper.getInstance("abtest").putStringAsync("scheme", scheme);
    }


    // Throws a RuntimeException when the annotation is missing, or when its start and end arrays
    // are empty or differ in length.
    private void init() {
        if (TestConfig.enabled) {
            synchronized (lock) {
                if (!this.getClass().isAnnotationPresent(TestPeriod.class)) {
                    throw new RuntimeException("the test info not exist");
                }

                TestPeriod testPeriod = this.getClass().getAnnotation(TestPeriod.class);
                forceTest = testPeriod.forceTest();
                String[] startTimes = testPeriod.startTimes();
                String[] endTimes = testPeriod.endTimes();

                if (startTimes == null
                        || endTimes == null
                        || startTimes.length != endTimes.length
                        || startTimes.length <= 0) {
                    throw new RuntimeException("can not test time ");
                }
                // Only the first period containing now is used. If none matches, or the pick
                // returns null, an overdue-tagged value is chosen instead. startTime and endTime
                // keep the last pair that was tried.
                if ("auto".equals(TestConfig.mode)) {
                    String local = PreferencesHelper.getInstance("abtest").getString("scheme_local");
                    if (local == null || TextUtils.isEmpty(local)) {
                        for (int index = 0; index < endTimes.length; index++) {
                            startTime = startTimes[index];
                            endTime = endTimes[index];
                            // get current time
                            if (isInTestPeriod(startTime, endTime)) {
                                groupIndex = index;
                                // 0: normal users
                                local = pickTestUser(0);
                                break;
                            }
                        }

                        if (local == null || TextUtils.isEmpty(local)) {
                            // 1: overdue users
                            local = pickTestUser(1);
                        }
                        setLocalScheme(local, false);
                    }
                } else {
                    // Any mode other than "auto" is stored verbatim as the local scheme. Because
                    // the call is not forced, this happens only while no local scheme exists.
                    setLocalScheme(TestConfig.mode, false);
                }
            }
        }
    }

    // Writes only when no local scheme exists or isForce is true. getLocalScheme returns null when
    // testing is disabled, so an unforced call then always writes.
    public void setLocalScheme(String local, boolean isForce) {
        //如果已有本地方案，忽略
        String localScheme = getLocalScheme();
        if (localScheme == null || TextUtils.isEmpty(localScheme) || isForce) {
            PreferencesHelper.getInstance("abtest").putStringAsync("scheme_local", local);
        }
    }

    // True for any non-empty value except "1001" and "1002", for example "1000" or "3". False for
    // null or empty.
    public boolean isNormalScheme(String scheme) {
        return scheme != null && !TextUtils.isEmpty(scheme)
                && !(scheme.equals("1001") || scheme.equals("1002"));
    }

    // Returns null whenever TestConfig.enabled is false, whatever is stored.
    public String getLocalScheme() {
        String local = PreferencesHelper.getInstance("abtest").getString("scheme_local");
        if (!TestConfig.enabled) {
            return null;
        }

        return local;
    }

    // Each field appears count() times in the list, so count acts as a weight. Math.random() is
    // below 1, so the index stays below the size. With an empty list, get throws, the exception is
    // caught, and the method returns null.
    private String pickTestUser(int locationType) {
        String result = null;
        try {
            List<Field> tests = findUserFields(locationType);
            int testSize = tests.size();
            for (Field field : tests) {
            }
            int index = (int) (Math.random() * testSize);

            Field testUser = tests.get(index);
            result = testUser.get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // locationType: 0 normal users, 1 overdue users, 2 upgrade users
    private List<Field> findUserFields(int locationType) {
        // Only annotated fields are considered, and an unknown locationType matches nothing. With
        // type 0 and group 0, USER_LOC_A and USER_LOC_B each qualify once.
        Field[] fields = TestUsers.UserLocation.class.getDeclaredFields();
        if (fields == null) throw new RuntimeException("not find test user");

        List<Field> tests = new ArrayList<>();

        for (Field field : fields) {
            if (field.isAnnotationPresent(UserLocationTag.class)) {
                UserLocationTag tag = field.getAnnotation(UserLocationTag.class);
                boolean isLegal = false;
                switch (locationType) {
                    case 0:
                        isLegal = tag.normalUser() && tag.group() == groupIndex;
                        break;
                    case 1:
                        isLegal = !tag.normalUser() && tag.overdue() && tag.group() == groupIndex;
                        break;
                    case 2:
                        isLegal = !tag.normalUser() && tag.upgrade() && tag.group() == groupIndex;
                        break;
                }
                if (isLegal) {
                    for (int index = 0; index < tag.count(); index++) {
                        tests.add(field);
                    }
                }
            }
        }

        return tests;
    }


    // Both bounds are exclusive and all times are read in GMT+8. Formatting and reparsing now
    // truncates it to whole seconds. An unparseable bound gives false.
    private boolean isInTestPeriod(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date startDate = format.parse(startTime);
            String dateFormatStr = format.format(new Date());
            Date currentDate = format.parse(dateFormatStr);
            Date endDate = format.parse(endTime);
            if (currentDate.before(endDate) && currentDate.after(startDate)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


}
