/*
 * Holds the user's state in four parts: login data with club membership, app switches, the user's
 * country, and the projects tied to the user's club, shop, courses and exercises. Each part is
 * created along with the Settings, and all but userData are final, so callers change state by
 * setting public fields. In the tests, RequestParams is built from a Settings and reads these
 * fields to choose its projects.
 */
package de.lorletec.core.db;

import de.lorletec.common.utils.Empty;

/**
 * The user's state as the app knows it. A new Settings stands for a guest without a club.
 */
public class Settings {

    /**
     * Unlike the other parts, userData is not final, so it can be replaced as a whole.
     */
    public UserData userData = new UserData();
    private final AppSettings appSettings = new AppSettings();
    private final User user = new User();
    private final ProjectInfo projectInfo = new ProjectInfo();

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public User getUser() {
        return user;
    }

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public static class AppSettings {
        public boolean isCountryAllowed;
        public boolean hasOwnShop;
    }

    public static class User {
        public String country;
    }

    public static class UserData {
        public String token;
        public Membership membership = new Membership();

        /**
         * Logged in means a token that is neither null nor empty, so a guest has none.
         */
        public boolean isLoggedIn() {
            return !Empty.isEmpty(token);
        }
    }

    public static class Membership {
        public String clubId;
        public String subClubId;

        /**
         * Only subClubId is checked here; clubId may be unset.
         */
        public boolean hasSubClub() {
            return !Empty.isEmpty(subClubId);
        }
    }

    public static class ProjectInfo {
        public String mainProject;
        public String clubProject;
        public String clubSubProject;
        public String clubId;
        public String courseProject;
        public int courseProjectMode;
        public String shopProject;
        public String exercisesProject;

        public String getShopProject() {
            return shopProject;
        }

        public String getExercisesProject() {
            return exercisesProject;
        }
    }
}
