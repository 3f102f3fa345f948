package de.lorletec;

/**
 * Made by the build from the Maven properties clubApp and countryProjects.
 */
public final class BuildConfig {
    public static final boolean CLUB_APP = ${clubApp};
    public static final boolean COUNTRY_PROJECTS = ${countryProjects};
}
