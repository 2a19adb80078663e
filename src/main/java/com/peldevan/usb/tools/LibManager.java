/*
 * Detects the running platform and copies bundled resources to the local file system. The OS and
 * architecture helpers turn Java system properties into short names that getLibExt and
 * getArchSuffix build on. getFolderPath turns a resource path into a Path inside a jar, a
 * directory or the module image. copyResourcesToPath walks such a folder and hands each file to
 * extractResource, which copies it out unless an identical file is already there. The MD5 helpers
 * and compareFoldersFD5 hash whole folders so two copies can be compared.
 */
package com.peldevan.usb.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;

public class LibManager {

	private static final String OS_OSX = "osx";
	private static final String OS_MACOSX = "macosx";
	private static final String OS_LINUX = "linux";
	private static final String OS_WINDOWS = "windows";
	private static final String OS_FREEBSD = "freebsd";
	private static final String OS_SUNOS = "sunos";

	private static final String ARCH_I386 = "i386";
	private static final String ARCH_X86 = "x86";
	private static final String ARCH_X86_64 = "x86_64";
	private static final String ARCH_AMD64 = "amd64";
	private static final String ARCH_ARM_64 = "arm64";
	private static final String ARCH_ARM64 = "aarch64";
	private static final String ARCH_ARMHF = "armhf";
	private static final String ARCH_AARCH32 = "aarch32";
	private static final String ARCH_ARMV7L = "armv7l";
	private static final String ARCH_ARM32 = "arm";

	private static final String EXT_SO = "so";
	private static final String EXT_DLL = "dll";
	private static final String EXT_DYLIB = "dylib";

	/**
	 * Folder for external and extracted firmware files; created on first use of this class.
	 */
	public static final String TARGET_TMP_PATH = System.getProperty("user.home") + File.separator + ".peldevan" + File.separator + "vusb";

	static {
		// Runs once when the class loads; mkdirs also creates missing parent folders, and its
		// false result for an existing folder is ignored, so later copies into TARGET_TMP_PATH can
		// assume the folder exists.
		new File(TARGET_TMP_PATH).mkdirs();
	}

	/**
	 * Returns the OS.
	 *
	 * @return OS name in lower case without spaces such as "windows", "osx" or
	 *         "linux". For unknown operating systems it simply returns the lowercase
	 *         Java operating system string.
	 */
	public static String getOS() {
		// Spaces are removed before matching, so "Mac OS X" becomes "macosx" and maps to "osx",
		// while any "Windows 10" style name maps to "windows" through contains.
		String os = System.getProperty("os.name").toLowerCase().replace(" ", "");
		if (os.contains(OS_WINDOWS)) {
			return OS_WINDOWS;
		} else if (os.equals(OS_MACOSX)) {
			return OS_OSX;
		} else {
			return os;
		}
	}

	/**
	 * Returns if the OS is Windows.
	 * 
	 * @return True for Windows
	 */
	public static boolean isWindows() {
		return getOS().equals(OS_WINDOWS);
	}

	/**
	 * Returns if the OS is macOS.
	 * 
	 * @return True for macOS
	 */
	public static boolean isOSx() {
		return getOS().equals(OS_OSX);
	}

	/**
	 * Returns if the OS is Linux.
	 * 
	 * @return True for Linux
	 */
	public static boolean isOLinux() {
		return getOS().equals(OS_LINUX);
	}

	/**
	 * Returns the architecture.
	 *
	 * @return Architecture name in lower case without spaces such as "x86" or
	 *         "x86_64". For unknown architectures it simply returns the lowercase
	 *         Java architecture string. If the systems says "i386" then this is
	 *         fixed to "x86" here!
	 */
	public static String getArchCanonicName() {
		// Maps "amd64" to "x86_64", "arm64" to "aarch64" and the 32-bit ARM spellings to "arm";
		// anything else, such as "x86_64" itself, passes through lowercased.
		String arch = System.getProperty("os.arch").toLowerCase().replace(" ", "");
		if (arch.equals(ARCH_I386)) {
			return ARCH_X86;
		} else if (arch.equals(ARCH_AMD64)) {
			return ARCH_X86_64;
		} else if (arch.equals(ARCH_ARM_64)) {
			return ARCH_ARM64;
		} else if (arch.equals(ARCH_ARMHF) || arch.equals(ARCH_AARCH32) || arch.equals(ARCH_ARMV7L)) {
			return ARCH_ARM32;
		} else {
			return arch;
		}
	}

	public static final boolean is64Bit() {
		boolean is64bit = false;
		String arch = getCanonicalArchitecture(System.getProperty("os.arch"));
		// The data model property, or the IBM VM property as fallback, decides when present; only
		// when both are absent is the canonical architecture name matched against the known 64-bit
		// list.
		final String dataModel = System.getProperty("sun.arch.data.model", System.getProperty("com.ibm.vm.bitmode"));

		if (dataModel != null) {
			is64bit = "64".equals(dataModel);
		} else {
			is64bit = "x86-64".equals(arch) || "ia64".equals(arch) || "ppc64".equals(arch) || "ppc64le".equals(arch) || "sparcv9".equals(arch) || "amd64".equals(arch) || "arm64".equals(arch);
		}
		return is64bit;
	}

	public static final boolean isArm() {
		// The second test catches "aarch64", which getCanonicalArchitecture leaves unchanged and
		// which does not start with "arm".
		if (getCanonicalArchitecture(System.getProperty("os.arch")).startsWith("arm") || System.getProperty("os.arch").startsWith("aarch"))
			return true;
		return false;
	}

	/**
	 * Builds the native folder suffix: on macOS "arm64" or "x64", elsewhere an optional "arm"
	 * prefix plus the bit width, e.g. "arm32" on a 32-bit armv7l JVM or "64" on 64-bit x86
	 * Windows.
	 */
	public static final String getArchSuffix() {
		String add = "";
		if (isOSx()) {
			if (isArm()) {
				return ARCH_ARM64;
			}
			return "x64";
		} else {
			if (isArm()) {
				add = "arm";
			}
			return add += (is64Bit() ? "64" : "32");
		}
	}

	public static String getCanonicalArchitecture(final String arch) {
		String laarch = arch.toLowerCase().trim();

		if ("powerpc".equals(laarch)) {
			laarch = "ppc";
		} else if ("powerpc64".equals(laarch)) {
			laarch = "ppc64";
		} else if ("i386".equals(laarch) || "i686".equals(laarch)) {
			laarch = "x86";
		} else if ("x86_64".equals(laarch) || "amd64".equals(laarch)) {
			laarch = "x86-64";
		} else if ("armhf".equals(laarch) || "aarch32".equals(laarch) || "armv7l".equals(laarch)) {
			laarch = "arm32";
		} else if ("arm64".equals(laarch)) {
			laarch = "arm64";
		}

		// Runs after the mapping above so that "powerpc64" also becomes "ppc64le" on a
		// little-endian CPU.
		if ("ppc64".equals(laarch)) {
			if ("little".equals(System.getProperty("sun.cpu.endian"))) {
				laarch = "ppc64le";
			}
		}
		return laarch;
	}

	/**
	 * Returns the native library file extension of your operating system (such as
	 * "so" for Linux).
	 *
	 * @return OS' native library file extension
	 */
	public static String getLibExt() {
		String os = getOS();

		// A system property such as usb4java.libext.linux overrides the built-in choice, and it is
		// the only way past the exception thrown for unrecognised systems.
		String propertyKey = "usb4java.libext." + getOS();
		String libext = System.getProperty(propertyKey);
		if (libext != null) {
			return libext;
		}

		if (os.equals(OS_LINUX) || os.equals(OS_FREEBSD) || os.equals(OS_SUNOS)) {
			return EXT_SO;
		} else if (os.equals(OS_WINDOWS)) {
			return EXT_DLL;
		} else if (os.equals(OS_OSX)) {
			return EXT_DYLIB;
		} else {
			throw new RuntimeException("Unable to determine the shared library file extension for operating system '" + os + "'. Please specify Java parameter -D" + propertyKey + "=<FILE-EXTENSION>");
		}
	}

	public static Path getFolderPath(String resPath) throws URISyntaxException, IOException {
		final URL defaultlibraryres = LibManager.class.getResource(resPath);
		Path myPath = null;
		if (defaultlibraryres != null) {
			final URI uri = defaultlibraryres.toURI();
			if ("jar".equals(uri.getScheme())) {
				FileSystem fs;
				try {
					// A jar file system can be open only once per jar, so an existing one is
					// reused when creation reports that it already exists.
					fs = FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap(), null);
				} catch (FileSystemAlreadyExistsException e) {
					fs = FileSystems.getFileSystem(uri);
				}
				myPath = fs.getPath(resPath);
			} else {
				myPath = Paths.get(uri);
			}
		}else {
			// resource not on the class path: look it up in the module image
			String moduleName = LibManager.class.getModule().getName();
			Path rtPath = moduleName == null ? null : FileSystems.getFileSystem(URI.create("jrt:/")).getPath("modules", moduleName, resPath);
			if(rtPath!=null && Files.exists(rtPath))
				return rtPath;
			
		}
		
		if(myPath!=null) {
			return myPath;
		}else {
			// Falls back to treating the resource path as a plain file-system path when neither
			// the class path nor the module image holds it.
			return Paths.get(resPath);
		}
	}

	public static boolean isResourceEqualSizeToTarget(String resourcename, File targetFileSize) throws IOException {
		// Uses the length the resource connection reports; an unknown length comes back as -1 and
		// so never equals a file length.
		URLConnection connection = LibManager.class.getResource(resourcename).openConnection();
		long conuntLeng = connection.getContentLengthLong();
		return conuntLeng==targetFileSize.length();
	}

	private static boolean isResourceContentEqualToTarget(String resourcename, File targetFile) throws IOException {
		try (InputStream res = LibManager.class.getResourceAsStream(resourcename); InputStream target = new BufferedInputStream(new FileInputStream(targetFile))) {
			if (res == null) {
				return false;
			}
			InputStream resBuffered = new BufferedInputStream(res);
			int a;
			int b;
			// Reads both streams byte by byte until the resource ends; a shorter stream returns -1
			// while the other still returns a byte, so any difference in length or content returns
			// false.
			do {
				a = resBuffered.read();
				b = target.read();
				if (a != b) {
					return false;
				}
			} while (a != -1);
			return true;
		}
	}

	public static byte[] md5HashDirectory(final String location) throws NoSuchAlgorithmException, IOException, IllegalArgumentException {

		MessageDigest messageDigest = MessageDigest.getInstance("MD5");

		File folder = new File(location);

		if (!folder.isDirectory()) {
			throw new IllegalArgumentException(String.format("Folder %s is not a directory.", location));
		}

		// Hashes the contents of the regular files directly inside the folder, in the order
		// listFiles returns them, into one digest; file names and subfolders do not contribute.
		for (File resourceFile : folder.listFiles()) {
			if (resourceFile.isFile()) {
				InputStream inputStream = new DigestInputStream(new FileInputStream(resourceFile), messageDigest);
				while (inputStream.read() >= 0)
					;
				inputStream.close();
			}
		}

		return messageDigest.digest();
	}

	public static byte[] md5HashPath(final String location) throws NoSuchAlgorithmException, IOException, IllegalArgumentException, URISyntaxException {

		MessageDigest messageDigest = MessageDigest.getInstance("MD5");

		try (DirectoryStream<Path> newDirectoryStream = Files.newDirectoryStream(getFolderPath(location))) {
		for (Path resource : newDirectoryStream) {
			if (Files.isRegularFile(resource)) {
				InputStream is = null;
				// Entries inside a jar are read back through the class loader using their in-jar
				// path, and other entries are read straight from the file system.
				if("jar".equals(resource.toUri().getScheme()))
					is=LibManager.class.getResourceAsStream(resource.toString());
				else
					is = new FileInputStream(resource.toString());
				InputStream inputStream = new DigestInputStream(is, messageDigest);
				while (inputStream.read() >= 0)
					;
				is.close();
				inputStream.close();
			}
		}
		}

		return messageDigest.digest();
	}

	/**
	 * Compare two directories with MD5 sum of the whole JAR Directory
	 * 
	 * @param location       source location
	 * @param extractedpath1 target location
	 * @return Equal or not
	 */
	public static boolean compareFoldersFD5(String location, String extractedpath1) {
		try {
			// Any failure, including a missing folder, counts as not equal.
			return Arrays.equals(md5HashPath(location), md5HashPath(extractedpath1));
		} catch (NoSuchAlgorithmException | IllegalArgumentException | IOException | URISyntaxException e) {

			return false;
		}
	}

	public static void copyResourcesToPath(String path, String extractPath) {
		try {
			DirectoryStream<Path> newDirectoryStream = Files.newDirectoryStream(getFolderPath(path));
			for (Path resource : newDirectoryStream) {
				// Entries whose URI ends with a slash are directories and are skipped, so only
				// files one level deep are extracted.
				if (!resource.toUri().toString().endsWith("/")) {
					String resourceName = path + "/" + resource.getFileName();
					String localFilePath = extractPath + File.separator + resource.getFileName();
					LibManager.extractResource(resourceName, localFilePath);

				}
			}
			newDirectoryStream.close();
		} catch (Exception e) {
			// Failures while listing the folder are rethrown unchecked with both paths in the
			// message; a file that extractResource cannot copy only yields null there and does not
			// stop the loop.
			throw new RuntimeException("Unable to copy natives to temporary directory " + path + " for usb4java natives to " + extractPath + e, e);
		}
	}
	
	/**
	 * Returns the absolute path of the copied file, or null when the name is null, the resource is
	 * missing or an I/O error occurs.
	 */
	public static String extractResource(String resourcename, String localPath) {
		if (resourcename == null) {
			return null;
		}
		try {

			InputStream inputStream = LibManager.class.getResourceAsStream(resourcename);
			if (inputStream == null) {
				return null;
			}
			final File localFile = new File(localPath);

			if (localFile.exists()) {
				// An existing file is kept only when both its size and its bytes match the
				// resource; otherwise it is deleted and written again from the stream that is
				// still open.
				if(isResourceEqualSizeToTarget(resourcename, localFile) && isResourceContentEqualToTarget(resourcename, localFile)) {
					inputStream.close();
					return localFile.getAbsolutePath();
				}else {
					localFile.delete();
				}
			}
			try (InputStream in = inputStream; OutputStream outputStream = new FileOutputStream(localFile)) {
				final byte[] buffer = new byte[1024];
				int read = in.read(buffer);

				while (read != -1) {
					outputStream.write(buffer, 0, read);
					read = in.read(buffer);
				}
			} catch (IOException e) {
				// Removes a partly written file so a later call cannot take it for a valid copy,
				// then rethrows to the outer handler, which returns null.
				localFile.delete();
				throw e;
			}

			// Makes the file readable and executable by everyone but writable only by its owner.
			localFile.setReadable(true, false);
			localFile.setExecutable(true, false);
			localFile.setWritable(true, true);

			return localFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Extracts file name form a Resource URL
	 * 
	 * @param path resource path separated by '/'
	 * @return last path segment
	 */
	public static String extratFileNameFromPath(String path) {
		// Splits on '/' and takes the last piece, e.g. "/natives/linux64/libusb.so" gives
		// "libusb.so"; trailing empty pieces are dropped, so "a/b/" gives "b".
		String[] split = path.split("\\/");
		return split[split.length - 1];
	}

}
