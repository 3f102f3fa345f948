/*
 * Builds the filter values for one of nine content requests, picked by the int constant given to
 * the constructor. The constructor dispatches to one init method per constant; each fills some of
 * the public fields from the Settings project info, Prefs and BuildConfig flags and leaves the
 * rest null. Filters are written as "$null", a project id or both joined by a comma, while a null
 * field is left unset. Which of Settings and Prefs get dereferenced depends on the constant and on
 * the build flags, so callers must pass the ones the chosen init reads; create passes the app-wide
 * instances.
 */
package de.lorletec.core.api;

import de.lorletec.BaseLorleTecApp;
import de.lorletec.BuildConfig;
import de.lorletec.LorleTecApp;
import de.lorletec.api.enums.CategoryType;
import de.lorletec.common.utils.Compare;
import de.lorletec.common.utils.Empty;
import de.lorletec.core.db.Settings;
import de.lorletec.core.store.Prefs;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    public static final int PHOTOMISSION = 1;
    public static final int WOD = 2;
    public static final int WOD_HOME = 3;
    public static final int SHOP = 4;
    public static final int CATEGORIES = 5;
    public static final int PROJECT_SECTIONS = 6;
    public static final int EXERCISES = 7;
    public static final int BANNERS = 8;
    public static final int POIS = 9;

    public String project;
    public String subProject;
    public String subSubProject;
    /**
     * Set only by wodSelect, that is for WOD, WOD_HOME and playlist categories.
     */
    public String select;
    /**
     * Set only for PHOTOMISSION.
     */
    public String language;
    /**
     * Set only for SHOP.
     */
    public String country;
    /**
     * Both lists are filled only for BANNERS in non-club builds and stay null otherwise.
     */
    public List<String> projects;
    public List<String> subProjects;


    /**
     * Settings and Prefs are null here; only WOD_HOME reads neither of them.
     */
    public RequestParams(int api) {
        this(api, null, null, null);
    }

    public RequestParams(int api, Settings s) {
        this(api, s, null, null);
    }

    public RequestParams(int api, Settings s, Prefs prefs) {
        this(api, s, prefs, null);
    }

    /**
     * categoryType is read only for CATEGORIES; an unknown api leaves every field null.
     */
    public RequestParams(int api, Settings s, Prefs prefs, CategoryType categoryType) {
        switch (api) {
            case PHOTOMISSION:
                initPhotomission(s);
                break;
            case WOD:
                initWod(s, prefs);
                break;
            case WOD_HOME:
                initWodHome();
                break;
            case SHOP:
                initShop(s);
                break;
            case CATEGORIES:
                initCategories(s, prefs, categoryType);
                break;
            case PROJECT_SECTIONS:
                initSections(s);
                break;
            case EXERCISES:
                initExercises(s, prefs);
                break;
            case BANNERS:
                initBanners(s);
                break;
            case POIS:
                initPois(prefs);
                break;
            default:
                break;
        }
    }


    /**
     * The params of that api for the running app, from the Settings and Prefs that LorleTecApp
     * keeps.
     */
    public static RequestParams create(int api) {
        // categoryType is null here, so CATEGORIES takes the branch for types that are neither
        // playlist nor course.
        return new RequestParams(api, LorleTecApp.settings, LorleTecApp.prefs);
    }

    private void wodSelect(){
        select = "class_items.title,enable_livestream,class_livestream,created,name," +
                "leaderboard_settings,enable_HR,class_duration,class_type,media.thumb.cloudinary_name," +
                "media.thumb.cloudinary_id";
    }

    private void bannersAddParentProj(int capacity){
        // Each list ends up holding one entry.
        projects = new ArrayList<>(capacity);
        subProjects = new ArrayList<>(capacity);
        projects.add("prj::150e3fb0-b752-46f1-bd76-86908a429027");
        // The filter is kept as one comma-joined string, like the other sub-project filters.
        subProjects.add("$null,$size:0");
    }

    /**
     * The user's country wins only when the app settings allow countries and the user has one set;
     * otherwise the fixed "de" code is used.
     */
    private String getShopCountryParam(Settings s) {
        if (s.getAppSettings().isCountryAllowed && !Empty.isEmpty(s.getUser().country)) {
            return s.getUser().country;
        }
        if (!Empty.isEmpty("de")) {
            return "de";
        }
        return null;
    }

    /**
     * In COUNTRY_PROJECTS builds a stored country project wins; when it is empty, or in other
     * builds, CLUB_APP picks between the two fixed projects.
     */
    private String getAppProject(Prefs prefs) {
        if (BuildConfig.COUNTRY_PROJECTS) {
            String country = prefs.getCountryProject();
            if (!Empty.isEmpty(country)) {
                return country;
            }
        }
        return BuildConfig.CLUB_APP ? "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1" : "prj::150e3fb0-b752-46f1-bd76-86908a429027";
    }

    private void buildShopProjectParam(Settings s) {
        // "$null" first goes on the level the build filters on: subProject outside club builds,
        // subSubProject in club builds.
        if (!BuildConfig.CLUB_APP) {
            this.subProject = "$null";
        } else this.subSubProject = "$null";
        if (!Empty.isEmpty("")) {
            this.project = "";
        }

        // Non-club builds, logged-out users and apps without their own shop all get the fixed shop
        // project and keep the "$null" set above.
        if (!BuildConfig.CLUB_APP || !s.userData.isLoggedIn() || !s.getAppSettings().hasOwnShop) {
            this.project = "prj::01f61104-4bde-431a-9c59-3a7e592cef22";
            return;
        }

        // With a club, a sub-club prefers clubSubProject and clears both sub filters, then
        // clubProject with subSubProject "$null"; the fallback to the club-build project keeps the
        // filter set above.
        if (!Empty.isEmpty(s.userData.membership.clubId)) {
            if (s.userData.membership.hasSubClub()) {
                if (!Empty.isEmpty(s.getProjectInfo().clubSubProject)) {
                    this.project = s.getProjectInfo().clubSubProject;
                    this.subProject = null;
                    this.subSubProject = null;
                } else if (!Empty.isEmpty(s.getProjectInfo().clubProject)) {
                    this.project = s.getProjectInfo().clubProject;
                    this.subProject = null;
                    this.subSubProject = "$null";
                } else {
                    this.project = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
                }
            } else {
                if (!Empty.isEmpty(s.getProjectInfo().clubProject)) {
                    this.project = s.getProjectInfo().clubProject;
                    this.subProject = null;
                    this.subSubProject = "$null";
                } else {
                    this.project = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
                }
            }
        } else {
            // Without a club, the project info's shop project is used when set, else the fixed
            // shop project.
            String userProject = s.getProjectInfo().getShopProject();
            if (Empty.isEmpty(userProject)) {
                this.project = "prj::01f61104-4bde-431a-9c59-3a7e592cef22";
            } else {
                this.project = userProject;
            }
        }
    }

    private void initPhotomission(Settings s) {
        if (BaseLorleTecApp.ignoreLanguage()) {
            this.language = null;
        } else {
            this.language = LorleTecApp.getLanguage();
        }
        // Starting from null matters below: in club builds subProject is only ever set in the club
        // branch.
        this.subProject = null;
        this.subSubProject = null;
        // Outside club builds the main project is compared with the default; club builds compare
        // the club project instead.
        String userProject = s.getProjectInfo().mainProject;
        String defaultProject = "";
        if (Empty.isEmpty("")) {
            if (BuildConfig.CLUB_APP) {
                userProject = s.getProjectInfo().clubProject;
                defaultProject = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
            } else {
                defaultProject = "prj::150e3fb0-b752-46f1-bd76-86908a429027";
            }
        }
        // A user with a club whose project equals the default filters on the club project as
        // subProject and leaves project null; with no club project, project becomes the default.
        // clubSubProject "X" gives subSubProject "$null,X".
        if (!Empty.isEmpty(s.getProjectInfo().clubId) && Compare.equal(userProject, defaultProject)) {
            if (!Empty.isEmpty(s.getProjectInfo().clubProject)) {
                subProject = s.getProjectInfo().clubProject;
            } else {
                this.project = defaultProject;
            }
            if (!Empty.isEmpty(s.getProjectInfo().clubSubProject)) {
                subSubProject = "$null," + s.getProjectInfo().clubSubProject;
            } else {
                subSubProject = "$null";
            }
        } else {
            this.project = defaultProject;
            if (!BuildConfig.CLUB_APP) {
                subProject = "$null";
            }
            subSubProject = "$null";
        }
    }

    private void initWod(Settings s, Prefs prefs) {
        this.wodSelect();

        // In COUNTRY_PROJECTS builds the stored country project is used, falling back to the fixed
        // project when empty.
        if (BuildConfig.COUNTRY_PROJECTS) {
            project = prefs.getCountryProject();
            if (Empty.isEmpty(project)) {
                project = "prj::150e3fb0-b752-46f1-bd76-86908a429027";
            }
        } else {
            project = "prj::150e3fb0-b752-46f1-bd76-86908a429027";
        }

        // With a club that has a project, the filter accepts items without a sub-project as well
        // as the club's project.
        if (!Empty.isEmpty(s.getProjectInfo().clubId) && !Empty.isEmpty(s.getProjectInfo().clubProject)) {
            // Built in three steps: for clubProject "P" the filter becomes "$null,P".
            subProject = "$null";
            subProject += ",";
            subProject += s.getProjectInfo().clubProject;
        } else {
            subProject = "$null";
        }
        subSubProject = "$null";
    }

    /**
     * Reads neither Settings nor Prefs, so it works with the api-only constructor.
     */
    private void initWodHome() {
        this.project = "prj::01f61104-4bde-431a-9c59-3a7e592cef22";
        this.subProject = "$null";
        this.subSubProject = "$null";
        wodSelect();
    }

    private void initShop(Settings s) {
        this.country = this.getShopCountryParam(s);
        this.buildShopProjectParam(s);
    }

    private void initCategories(Settings s, Prefs prefs, CategoryType categoryType) {
        // The type is compared with equals on the constant, so a null categoryType falls to the
        // last branch.
        if(CategoryType.playlist.equals(categoryType)) {
            this.initWod(s, prefs);
        } else if(CategoryType.course.equals(categoryType)) {
            if(!Empty.isEmpty(s.getProjectInfo().courseProject)) {
                project = s.getProjectInfo().courseProject;
                // Mode 1 puts "$null" on subSubProject, mode 2 leaves both sub filters unset, and
                // any other value puts "$null" on subProject.
                switch (s.getProjectInfo().courseProjectMode) {
                    default: {
                        subProject = "$null";
                        subSubProject = null;
                        break;
                    }
                    case 1: {
                        subProject = null;
                        subSubProject = "$null";
                        break;
                    }
                    case 2: {
                        subProject = null;
                        subSubProject = null;
                        break;
                    }
                }
            } else {
                //Default checks for course
                subProject = null;
                subSubProject = "$null";

                // Club builds without a club drop the subSubProject filter; with a club, its
                // project and sub-project replace the defaults when set.
                final boolean noClub = Empty.isEmpty(s.getProjectInfo().clubId);

                if (BuildConfig.CLUB_APP) {
                    project = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
                    if (noClub) {
                        subSubProject = null;
                    }
                } else {
                    project = "prj::150e3fb0-b752-46f1-bd76-86908a429027";
                }

                if(!noClub) {
                    if (!Empty.isEmpty(s.getProjectInfo().clubProject)) {
                        subProject = s.getProjectInfo().clubProject;
                    }
                    if (!Empty.isEmpty(s.getProjectInfo().clubSubProject)) {
                        subSubProject = s.getProjectInfo().clubSubProject;
                    }
                }
            }
        } else {
            // Both levels start as "$null"; club builds then clear subProject and, without a club,
            // subSubProject, unless the club's values refill them.
            subProject = "$null";
            subSubProject = "$null";
            if (BuildConfig.CLUB_APP) {
                project = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
                subProject = null;
                if (Empty.isEmpty(s.getProjectInfo().clubId)) {
                    subSubProject = null;
                } else {
                    if (!Empty.isEmpty(s.getProjectInfo().clubProject)) {
                        subProject = s.getProjectInfo().clubProject;
                    }
                    if (!Empty.isEmpty(s.getProjectInfo().clubSubProject)) {
                        subSubProject = s.getProjectInfo().clubSubProject;
                    }
                }
            } else {
                project = "prj::150e3fb0-b752-46f1-bd76-86908a429027";
                if (!Empty.isEmpty(s.getProjectInfo().clubProject)) {
                    // subProject is still "$null" here, so the comma is always added: clubProject
                    // "P" gives "$null,P".
                    subProject += (Empty.isEmpty(subProject) ? "" : ",") + s.getProjectInfo().clubProject;
                }
            }
        }
    }

    private void initSections(Settings s) {
        // The club project wins in any build; subSubProject takes clubSubProject only in club
        // builds.
        if (!Empty.isEmpty(s.getProjectInfo().clubProject)) {
            project = s.getProjectInfo().clubProject;
        } else if (BuildConfig.CLUB_APP) {
            project = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
        } else {
            project = "prj::150e3fb0-b752-46f1-bd76-86908a429027";
        }
        if (BuildConfig.CLUB_APP) {
            if (!Empty.isEmpty(s.getProjectInfo().clubSubProject)) {
                subSubProject = s.getProjectInfo().clubSubProject;
            } else {
                subSubProject = "$null";
            }
        } else {
            subSubProject = "$null";
        }
    }

    private void initExercises(Settings s, Prefs prefs) {
        if (Empty.isEmpty(s.getProjectInfo().clubId)) {
            project = !Empty.isEmpty("") ? "" : getAppProject(prefs);
        } else {
            // With a club, the project info supplies the exercises project and Prefs is not read.
            project = s.getProjectInfo().getExercisesProject();
        }
    }

    private void initBanners(Settings s) {
        // Non-club builds leave project null and filter through the projects and subProjects lists
        // instead; Settings is not read.
        if (!BuildConfig.CLUB_APP) {
            project = null;
            bannersAddParentProj(1);
        } else {
            project = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
        }
    }

    private void initPois(Prefs prefs) {
        if (BuildConfig.COUNTRY_PROJECTS) {
            // In COUNTRY_PROJECTS builds the stored country project is used with no fallback, so
            // project can end up empty here, unlike in initWod.
            project = prefs.getCountryProject();
        } else {
            project = "prj::adc5fed7-02de-4616-86fd-37aa3fbf69e1";
        }
    }
}
