/*
 * Holds the application's identity and build data. Name, display name, vendor and version strings
 * sit in fields tagged with @Configurable property names. The parsed semantic version and a
 * multi-line detail report are built from them on first use and then cached. Every version
 * accessor goes through getVersion, and getDetailInfo builds the report from those accessors plus
 * JVM paragraphs.
 */
package com.peldevan.core.scope;

import com.peldevan.core.config.annotations.Configurable;
import com.peldevan.core.util.JVM;
import com.github.zafarkhaja.semver.Version;

public final class AppInfo {

    @Configurable(propertyName = "AppInfo.appRawName")
    private String displayName;
    @Configurable(propertyName = "AppInfo.appName", mandatory = true)
    private String appName;
    @Configurable(propertyName = "AppInfo.vendor", mandatory = true)
    private String vendor;
    private Version version;
    @Configurable(propertyName = "AppInfo.appVersion", mandatory = true)
    private String rawVersion;
    @Configurable(propertyName = "AppInfo.details-info")
    private String details_info;
    private String details;

    public String applicationName() {
        return appName;
    }

    public String displayName() {
        return displayName;
    }

    public String vendor() {
        return vendor;
    }

    /**
     * Parses rawVersion once with the semver library and keeps the result; for "1.2.0-beta+42" the
     * normal version is "1.2.0", the pre-release is "beta" and the build metadata is "42".
     */
    public Version getVersion() {
        if (version == null) {
            version = Version.valueOf(rawVersion);
        }
        return version;
    }

    public String simpleVersion() {
        return getVersion().getNormalVersion();
    }

    public String version() {
        return getVersion().toString();
    }

    public String fullVersion() {
        return getVersion().toString();
    }

    public String getPreReleaseVersion() {
        return getVersion().getPreReleaseVersion();
    }

    public String getBuildMetadata() {
        return getVersion().getBuildMetadata();
    }

    @Override
    public String toString() {
        return applicationName() + " " + fullVersion() + " [" + vendor() + "]";
    }

    /**
     * Returns null until getDetailInfo has built the report, because this accessor never builds
     * it.
     */
    public String getDetails() {
        return details;
    }

    public String getDetailInfo() {
        if (details == null) {
            createDetailInfo();
        }
        return details;
    }

    private void createDetailInfo() {
        StringBuilder builder = new StringBuilder();

        builder.append("Product:\n");
        builder.append(appName + "\n");
        builder.append(vendor + "\n");
        builder.append("\n");

        builder.append("Build Information:\n");
        builder.append("Version: " + getVersion().getNormalVersion() + "\n");

        // The build-branch line is written only when the pre-release part is not blank, so
        // "1.2.0+42" produces no such line.
        if (!getPreReleaseVersion().trim().equals("")) {
            builder.append("Build branch: " + getPreReleaseVersion() + "\n");
        }

        builder.append("Build ID: " + getBuildMetadata() + "\n");

        builder.append(JVM.getJvmInfo() + "\n");

        builder.append(JVM.getLoggerParagraph() + "\n");
        builder.append(JVM.getJavaParagraph() + "\n");
        builder.append(JVM.getFxParagraph() + "\n");

        // details_info is added as is after an empty line; if that property was never set, the
        // report ends with the text "null".
        builder.append("\n" + details_info);

        details = builder.toString();
    }

}
