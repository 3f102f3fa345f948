/*
 * Checks how RequestParams picks project, subProject, subSubProject, language, country, projects
 * and subProjects for each api constant and category type. Each test starts from a guest Settings
 * and adds state step by step, so every assertion depends on what the lines before it set.
 * Expectations branch on CLUB_APP and COUNTRY_PROJECTS, so one source covers both builds.
 */
package de.lorletec.core.api;

import static de.lorletec.BuildConfig.CLUB_APP;
import static de.lorletec.BuildConfig.COUNTRY_PROJECTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import de.lorletec.api.enums.CategoryType;
import de.lorletec.core.db.Settings;
import de.lorletec.core.store.Prefs;

/** Runs in the main app and in the club app build; the expected values follow BuildConfig. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    /**
     * Project ids that the tests expect RequestParams to return as fixed defaults; the tests only
     * compare them.
     */
    static final String MAIN = "prj::150e3fb0-b752-46f1-bd76-86908a429027";
    static final String CLUB = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
    static final String SHOP = "prj::01f61104-4bde-431a-9c59-3a7e592cef22";
    /**
     * The default that the expectations use: CLUB in the club app build, MAIN otherwise.
     */
    static final String APP = CLUB_APP ? CLUB : MAIN;

    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh guest Settings.
     */
    final Settings s = new Settings();
    final Settings.ProjectInfo info = s.getProjectInfo();
    /**
     * Reads the "prefs" file that createUsesTheRunningAppsSettingsAndPrefs writes into.
     */
    final Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());

    /**
     * Builds params straight from this test's Settings and Prefs, unlike RequestParams.create,
     * which reads LorleTecApp's static ones.
     */
    RequestParams params(int api, CategoryType type) {
        return new RequestParams(api, s, prefs, type);
    }

    /**
     * Compares the three levels as one list, so a failure shows all three at once.
     */
    static void assertProjects(RequestParams p, String project, String subProject, String subSubProject) {
        assertEquals(Arrays.asList(project, subProject, subSubProject), Arrays.asList(p.project, p.subProject, p.subSubProject));
    }

    /**
     * Fills only ProjectInfo; the Membership ids stay unset, so the shop test sets them
     * separately.
     */
    void joinClub() {
        info.clubId = "c1";
        info.clubProject = "prj::club";
        info.clubSubProject = "prj::sub";
        info.exercisesProject = "prj::ex";
    }

    @Test
    public void eachApiForAGuest() {
        RequestParams photo = params(RequestParams.PHOTOMISSION, null);
        assertProjects(photo, APP, CLUB_APP ? null : "$null", "$null");
        // The club app asks without a language, in line with BaseLorleTecApp.ignoreLanguage;
        // otherwise the test expects "en" from the default locale.
        assertEquals(CLUB_APP ? null : "en", photo.language);
        RequestParams wod = params(RequestParams.WOD, null);
        assertProjects(wod, MAIN, "$null", "$null");
        assertNotNull(wod.select);
        RequestParams home = params(RequestParams.WOD_HOME, null);
        assertProjects(home, SHOP, "$null", "$null");
        // WOD and WOD_HOME share one select value but differ in project.
        assertEquals(wod.select, home.select);
        RequestParams shop = params(RequestParams.SHOP, null);
        assertProjects(shop, SHOP, CLUB_APP ? null : "$null", CLUB_APP ? "$null" : null);
        // While isCountryAllowed is false, the shop country is "de" whatever the user's country
        // is.
        assertEquals("de", shop.country);
        assertProjects(params(RequestParams.CATEGORIES, null), APP, CLUB_APP ? null : "$null", CLUB_APP ? null : "$null");
        assertProjects(params(RequestParams.PROJECT_SECTIONS, null), APP, null, "$null");
        assertProjects(params(RequestParams.EXERCISES, null), APP, null, null);
        RequestParams banners = params(RequestParams.BANNERS, null);
        // Outside the club app, banners use lists instead of a single project: projects holds
        // MAIN, and subProjects holds one combined filter string.
        assertProjects(banners, CLUB_APP ? CLUB : null, null, null);
        assertEquals(CLUB_APP ? null : List.of(MAIN), banners.projects);
        assertEquals(CLUB_APP ? null : List.of("$null,$size:0"), banners.subProjects);
        // In country-project builds POIS gets no project here, because this Prefs stores no
        // country project.
        assertProjects(params(RequestParams.POIS, null), COUNTRY_PROJECTS ? null : CLUB, null, null);
        // An api value outside the constants, here 0, leaves every field null.
        RequestParams unknown = params(0, null);
        assertProjects(unknown, null, null, null);
        assertEquals(Arrays.asList(null, null, null, null, null), Arrays.asList(unknown.select, unknown.language, unknown.country, unknown.projects, unknown.subProjects));
    }

    @Test
    public void eachApiForAClubMember() {
        joinClub();
        // A member's club project is appended to "$null" in subProject, separated by a comma.
        assertProjects(params(RequestParams.WOD, null), MAIN, "$null,prj::club", "$null");
        assertProjects(params(RequestParams.CATEGORIES, null), APP, CLUB_APP ? "prj::club" : "$null,prj::club", CLUB_APP ? "prj::sub" : "$null");
        // The playlist type sends CATEGORIES to MAIN with the club list in both builds.
        assertProjects(params(RequestParams.CATEGORIES, CategoryType.playlist), MAIN, "$null,prj::club", "$null");
        assertProjects(params(RequestParams.PROJECT_SECTIONS, null), "prj::club", null, CLUB_APP ? "prj::sub" : "$null");
        assertProjects(params(RequestParams.EXERCISES, null), "prj::ex", null, null);
        // Dropping only the club project brings WOD back to the guest values.
        info.clubProject = null;
        assertProjects(params(RequestParams.WOD, null), MAIN, "$null", "$null");
    }

    @Test
    public void createUsesTheRunningAppsSettingsAndPrefs() {
        // commit writes synchronously, so create sees the value at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putString("countryProject", "prj::country").commit();
        // create goes through LorleTecApp's static settings and prefs; in country-project builds
        // the stored project wins for all three apis.
        assertEquals(COUNTRY_PROJECTS ? "prj::country" : MAIN, RequestParams.create(RequestParams.WOD).project);
        assertEquals(COUNTRY_PROJECTS ? "prj::country" : APP, RequestParams.create(RequestParams.EXERCISES).project);
        assertEquals(COUNTRY_PROJECTS ? "prj::country" : CLUB, RequestParams.create(RequestParams.POIS).project);
    }

    @Test
    public void shopByLoginOwnShopClubAndSubClub() {
        // The shop country follows the user's country once isCountryAllowed is set.
        s.getAppSettings().isCountryAllowed = true;
        s.getUser().country = "at";
        assertEquals("at", params(RequestParams.SHOP, null).country);
        Settings.Membership membership = s.userData.membership;
        // An own shop changes nothing while logged out; it also needs a token, and even then takes
        // effect only in the club app.
        s.getAppSettings().hasOwnShop = true;
        info.shopProject = "prj::myshop";
        assertProjects(params(RequestParams.SHOP, null), SHOP, CLUB_APP ? null : "$null", CLUB_APP ? "$null" : null);
        s.userData.token = "t";
        assertEquals(CLUB_APP ? "prj::myshop" : SHOP, params(RequestParams.SHOP, null).project);
        // An empty shopProject counts as none and falls back to SHOP.
        info.shopProject = "";
        assertEquals(SHOP, params(RequestParams.SHOP, null).project);
        // In the club app, membership now picks the shop. clubId gives CLUB, the club project
        // replaces it, and subClubId moves it to the sub project. Each step falls back one level
        // once its project is cleared.
        membership.clubId = "c1";
        assertEquals(CLUB_APP ? CLUB : SHOP, params(RequestParams.SHOP, null).project);
        joinClub();
        assertProjects(params(RequestParams.SHOP, null), CLUB_APP ? "prj::club" : SHOP, CLUB_APP ? null : "$null", CLUB_APP ? "$null" : null);
        membership.subClubId = "s1";
        assertProjects(params(RequestParams.SHOP, null), CLUB_APP ? "prj::sub" : SHOP, CLUB_APP ? null : "$null", null);
        info.clubSubProject = null;
        assertEquals(CLUB_APP ? "prj::club" : SHOP, params(RequestParams.SHOP, null).project);
        info.clubProject = null;
        assertEquals(CLUB_APP ? CLUB : SHOP, params(RequestParams.SHOP, null).project);
        // Without an own shop the project is SHOP again, whatever the club state.
        s.getAppSettings().hasOwnShop = false;
        assertEquals(SHOP, params(RequestParams.SHOP, null).project);
    }

    @Test
    public void courseByCourseProjectAndMode() {
        assertProjects(params(RequestParams.CATEGORIES, CategoryType.course), APP, null, CLUB_APP ? null : "$null");
        joinClub();
        // Without a course project, a club member gets the club and sub projects in both builds.
        assertProjects(params(RequestParams.CATEGORIES, CategoryType.course), APP, "prj::club", "prj::sub");
        // courseProject replaces the project, and courseProjectMode decides where "$null" goes:
        // mode 0 puts it in subProject, 1 in subSubProject, and 2 leaves both null.
        info.courseProject = "prj::course";
        assertProjects(params(RequestParams.CATEGORIES, CategoryType.course), "prj::course", "$null", null);
        info.courseProjectMode = 1;
        assertProjects(params(RequestParams.CATEGORIES, CategoryType.course), "prj::course", null, "$null");
        info.courseProjectMode = 2;
        assertProjects(params(RequestParams.CATEGORIES, CategoryType.course), "prj::course", null, null);
    }

    @Test
    public void photomissionNarrowsAClubMemberOnTheAppDefault() {
        joinClub();
        info.mainProject = APP;
        info.clubProject = APP;
        // When the main and club projects both equal APP, the project becomes null and APP moves
        // to subProject. The sub project joins "$null" in subSubProject, and without it only
        // "$null" remains.
        assertProjects(params(RequestParams.PHOTOMISSION, null), null, APP, "$null,prj::sub");
        info.clubSubProject = null;
        assertProjects(params(RequestParams.PHOTOMISSION, null), null, APP, "$null");
    }
}
