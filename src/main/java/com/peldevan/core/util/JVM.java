/*
 * Reads JVM system properties to name the operating system and CPU architecture in normalized
 * forms, decide whether the JVM is 64-bit or ARM, build a library suffix and assemble text
 * reports. There are two normalizers with different spellings. getArchCanonicName yields x86_64
 * and aarch64, while getCanonicalArchitecture, which is64Bit, isArm and getArchSuffix rely on,
 * yields x86-64 and arm64. Each method reads the properties afresh on every call and keeps no
 * state.
 */
package com.peldevan.core.util;

import java.io.File;

/**
 * Provides OS JVM information
 */

public class JVM {
    /**
     * Normalized OS names that getOS compares against or returns.
     */
    private final static String OS_OSX         = "osx";
    private final static String OS_MACOSX      = "macosx";
    private final static String OS_LINUX       = "linux";
    private final static String OS_WINDOWS     = "windows";
    private final static String OS_FREEBSD     = "freebsd";
    private final static String OS_SUNOS       = "sunos";
    
    /**
     * Raw and normalized os.arch spellings used by getArchCanonicName.
     */
    private static final String ARCH_I386      = "i386";
    private static final String ARCH_X86       = "x86";
    private static final String ARCH_X86_64    = "x86_64";
    private static final String ARCH_AMD64     = "amd64";

    private static final String ARCH_ARM_64    = "arm64";
    private static final String ARCH_ARM64     = "aarch64";
    private static final String ARCH_ARMHF     = "armhf";
    private static final String ARCH_AARCH32   = "aarch32";
    private static final String ARCH_ARMV7L    = "armv7l";
    private static final String ARCH_ARM32     = "arm";

    private final static String EXT_SO         = "so";
    private final static String EXT_DLL        = "dll";
    private final static String EXT_DYLIB      = "dylib";

    
    /**
     * @return the operating system, e.g. windows, osx, linux, freebsd, sunos
     */
    public static String getOS() {
        // Lowercasing and removing spaces turns "Mac OS X" into "macosx", which maps to "osx". Any
        // name containing "windows", such as "Windows 10", becomes "windows", and other names,
        // like "linux", come back in normalized form.
        final String result = System.getProperty("os.name").toLowerCase().replace(" ", "");
        if (result.contains("windows")) {
            return OS_WINDOWS;
        } else if (result.equals(OS_MACOSX)) {
            return OS_OSX;
        } else {
            return result;
        }
    }
    
    /**
     * @return true if operating system is windows
     */
    public static boolean isWindows() {
        return getOS().equals(OS_WINDOWS);
    }
    
    /**
     * @return true if operating system is OSx
     */
    public static boolean isOSx() {
        return getOS().equals(OS_OSX);
    }
    
    /**
     * @return true if operating system is Linux
     */
    public static boolean isOLinux() {
        return getOS().equals(OS_LINUX);
    }
    
    /**
     * @return the CPU architeture, e.g. x86, x86_64, aarch64, arm
     */
    public static String getArchCanonicName() {
        // For example, "amd64" becomes "x86_64", "i386" becomes "x86", "arm64" becomes "aarch64"
        // and "armv7l" becomes "arm". "aarch64" itself falls through unchanged.
        final String dirty = System.getProperty("os.arch").toLowerCase().replace(" ", "");
        if (dirty.equals(ARCH_I386)) {
            return ARCH_X86;
        } 
        else if (dirty.equals(ARCH_AMD64)) {
            return ARCH_X86_64;
        } 
        else if (dirty.equals(ARCH_ARM_64)) {
            return ARCH_ARM64;
        } 
        else if (dirty.equals(ARCH_ARMHF) || dirty.equals(ARCH_AARCH32) || dirty.equals(ARCH_ARMV7L)) {
            return ARCH_ARM32;
        } 
        else {
            return dirty;
        }
    }
    
    /**
     * @return true if the JVM is 64 bit, false if 32 bit
     */
    public static final boolean is64Bit() {
        final String grossArch         = System.getProperty("os.arch");
        final String arch              = getCanonicalArchitecture(grossArch);
        // sun.arch.data.model is tried first, with com.ibm.vm.bitmode as its default. The
        // architecture list decides only when both are absent.
        final String bitModel          = System.getProperty("sun.arch.data.model",System.getProperty("com.ibm.vm.bitmode"));
        
        // A known bit model decides outright: "64" means true, and any other value, such as "32",
        // means false.
        if (bitModel != null) {
            return "64".equals(bitModel);
        } else if ("x86-64".equals(arch) || 
                "ia64".equals(arch) || 
                "ppc64".equals(arch) || 
                "ppc64le".equals(arch) || 
                "sparcv9".equals(arch) || 
                "amd64".equals(arch) || 
                "arm64".equals(arch)) {
            // Matches canonical names, where x86_64 and amd64 both arrive as x86-64.
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return true if the JVM is an ARM architecture
     */
    public static final boolean isArm() {
        // Relies on the canonical form, where armv7l becomes arm32 and aarch64 becomes arm64, both
        // starting with "arm".
        return getCanonicalArchitecture(System.getProperty("os.arch")).startsWith("arm");
    }

    /**
     * @return the operating system architecture suffix needed to 
     * differentiate dynamic library resources, e.g. "32", "64", "arm32", "arm64"
     */
    public static final String getArchSuffix() {
        String suffix = "";
        if (isArm()) suffix = "arm";
        // For example, an aarch64 JVM with data model 64 gives "arm64", and a 32-bit x86 JVM gives
        // "32".
        return suffix + (is64Bit() ? "64" : "32");
    }

    /**
     * Convert the given input string into a canonical token such as "x86", "x86-64",
     * "ppc", "ppc64", "ppc64le", "arm32" or "arm64"; unknown values are returned lowercased and trimmed.
     * @param value that specifies an CPU architecture to be canonised
     * @return a canonised string token
     */
    public static String getCanonicalArchitecture(String value) {
        // A null value throws NullPointerException here. Trimming and lowercasing mean " AMD64 "
        // maps to "x86-64".
        value = value.toLowerCase().trim();
        if ("powerpc".equals(value)) {
            value = "ppc";
        }
        else if ("powerpc64".equals(value)) {
            value = "ppc64";
        }
        else if ("i386".equals(value) || "i686".equals(value)) {
            value = "x86";
        }
        else if ("x86_64".equals(value) || "amd64".equals(value)) {
            value = "x86-64";
        }
        else if ("armhf".equals(value) || "aarch32".equals(value) || "armv7l".equals(value)) {
            value = "arm32";
        }
        else if ("arm64".equals(value) || "aarch64".equals(value)) {
            value = "arm64";
        }
        
        // Endianness is checked only after mapping, so both "ppc64" and "powerpc64" become
        // "ppc64le" when sun.cpu.endian is "little".
        if ("ppc64".equals(value)) {
            if ("little".equals(System.getProperty("sun.cpu.endian"))) {
                value = "ppc64le";
            }
        }
        return value;
    }
    
    public static String getJvmCommand() {
        // Returns null when the property is not set, as System.getProperty does for any missing
        // key.
        return System.getProperty("sun.java.command");
    }
    
    public static String getClassPath() {
        return System.getProperty("java.class.path");
    }
    
    public static String getOsParagraph() {
        // Each property is appended as it is, so a missing one shows as the text "null".
        StringBuilder answer = new StringBuilder("Operating System:");
        answer.append("\n")
            .append(System.getProperty("os.name"))
            .append(", ")
            .append(System.getProperty("os.arch"))
            .append(", ")
            .append(System.getProperty("os.version"))
            .append("\n");
        return answer.toString();
    }
    
    public static String getJavaParagraph() {
        // The bit count comes from sun.arch.data.model, so a JVM without that property prints
        // "nullbit".
        StringBuilder answer = new StringBuilder("Java:\n");
        answer.append(System.getProperty("java.runtime.version"))
              .append(", ")
              .append(System.getProperty("java.vendor"))
              .append(", ")
              .append(System.getProperty("sun.arch.data.model"))
              .append("bit\n");
               
        return answer.toString();
    }
    
    public static String getFxParagraph() {
        // When the property is unset, the line ends in the text "null".
        String answer = "JavaFX Version:\njavafx.runtime.version: " + System.getProperties().get("javafx.runtime.version");
        
        return answer;
    }
    
    public static String getLoggerParagraph() {
        // The path joins user.home, app.data.path and a fixed log file name, and getAbsolutePath
        // resolves it. If app.data.path is unset, the literal "null" becomes a path segment.
        String answer = "Logger Engine: logback" + "\n"
                + "Log file path: " 
                + new File(
                        System.getProperty("user.home") + "/" +
                        System.getProperty("app.data.path") + "/logs/log_output.html"
                ).getAbsolutePath() + "\n";
        return answer;
    }
    
    /**
     * Retrieves information about current JVM and OS
     * 
     * @return 
     */
    public static String getJvmInfo() {
        
        StringBuffer message = new StringBuffer();
        
        String propertyOsName           = "os.name";
        String propertyOsVersion        = "os.version";
        String propertyOsArhictercture  = "os.arch";
        String propertyJvmVersion       = "java.version";
        
        message.append("\nThe information about OS: \n");
        // "./" resolves against the working directory, so the printed path ends in a dot segment,
        // such as /work/.
        message.append("App path: " + new File("./").getAbsolutePath() + "\n");
        message.append("Architecture of the OS: " + System.getProperty(propertyOsArhictercture) + "\n");
        message.append("JVM Version: " + System.getProperty(propertyJvmVersion) + "\n");
        message.append("file.encoding: " + System.getProperty("file.encoding") + "\n");
        message.append("java.class.path: " + System.getProperty("java.class.path") + "\n");
        message.append("java.class.version: " + System.getProperty("java.class.version") + "\n");
        message.append("java.home: " + System.getProperty("java.home") + "\n");
        message.append("java.vendor: " + System.getProperty("java.vendor") + "\n");
        message.append("sun.cpu.endian: " + System.getProperty("sun.cpu.endian") + "\n");
        message.append("user.country: " + System.getProperty("user.country") + "\n");
        message.append("user.country.format: " + System.getProperty("user.country.format") + "\n");
        message.append("user.dir: " + System.getProperty("user.dir") + "\n");
        message.append("user.home: " + System.getProperty("user.home") + "\n");
        message.append("user.language: " + System.getProperty("user.language") + "\n");
        message.append("user.name: " + System.getProperty("user.name") + "\n");
        message.append("user.timezone: " + System.getProperty("user.timezone") + "\n");
        
        return message.toString();
    }
}
