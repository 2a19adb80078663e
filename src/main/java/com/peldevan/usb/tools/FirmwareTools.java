package com.peldevan.usb.tools;

import com.github.zafarkhaja.semver.Version;
import com.peldevan.usb.interfaces.IDevUpdatableFw;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

public class FirmwareTools {
	/**
	 * Checks if a firmware update exists for the given device and its firmware
	 * file is available.
	 * 
	 * @param classType
	 *            device with updatable firmware
	 * @return <code>true</code> if newer firmware is available
	 */
	public static boolean checkFirmwareUpdate(IDevUpdatableFw classType) {
		// True only when a newer version is known and its file can actually be provided, which may
		// copy or extract that file into the temp folder.
		if (checkFirmwareUpdate(classType.getClass().getSimpleName(), classType.getFirmwareFileNameVersionRegex(), classType.getFirmwareVersionCheckWildcard(), classType.getFirmwareFileName(), classType.getVersion())) {
			File fwFilePath = getFwFilePath(classType);
			if (fwFilePath != null && fwFilePath.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a Firmware Updates exists or not.
	 * 
	 * @param className
	 *            for search for the firmware
	 * @param fwRegEx
	 *            regex
	 * @param wildcardString
	 *            version wildcard the firmware has to satisfy
	 * @param fwFileName
	 *            file name of the bundled firmware
	 * @param currentVersionString
	 *            real version of the firmware
	 * @return <code>true</code> if newer firmware available
	 * 
	 */
	public static boolean checkFirmwareUpdate(String className, String fwRegEx, String wildcardString, String fwFileName, String currentVersionString) {
		try {
			Version currentVersion = currentVersionString != null ? Version.valueOf(currentVersionString) : null;
			Version extFwVersion = null;
			String extFwPath = checkExtFirmwareUpdate(className, fwRegEx, wildcardString);

			if (extFwPath != null) {
				// This name already matched fwRegEx while the folder was scanned, so a version
				// string is always found here.
				extFwVersion = Version.valueOf(extractVersionFromFileName(new File(extFwPath).getName(), fwRegEx));
			}

			// Without a parseable bundled version no update is reported, even if an external file
			// exists.
			String versionFromFWFile = extractVersionFromFileName(fwFileName, fwRegEx);
			if (versionFromFWFile == null) {
				return false;
			}

			Version fwlibVersion = Version.valueOf(versionFromFWFile);

			// Keep the higher of the external and bundled versions, and keep the external one on a
			// tie; e.g. external 1.2.0 and bundled 1.3.0 give 1.3.0.
			if (extFwVersion == null || fwlibVersion.greaterThan(extFwVersion)) {
				extFwVersion = fwlibVersion;
			}

			// A candidate equal to the running firmware is no update. A lower candidate is
			// rejected only while the running version satisfies the wildcard, so a running version
			// outside it is offered the candidate even when that is older.
			if (extFwVersion.equals(currentVersion)) {
				return false;
			} else if (currentVersion != null && !extFwVersion.greaterThan(currentVersion) && currentVersion.satisfies(wildcardString)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			LoggerFactory.getLogger(FirmwareTools.class).error(String.format("[%s]%s: (%s:%s)", e.getClass().getSimpleName(), e.getMessage(), className, currentVersionString), e);

			return false;
		}

	}

	/**
	 * Finds the external firmware file with the highest matching version
	 * 
	 * @param classType
	 *            device with updatable firmware
	 * @return path of the firmware file or <code>null</code>
	 */
	public static String checkExtFirmwareUpdate(IDevUpdatableFw classType) {

		return checkExtFirmwareUpdate(classType.getClass().getSimpleName(), classType.getFirmwareFileNameVersionRegex(), classType.getFirmwareVersionCheckWildcard());

	}

	/**
	 * Finds the external firmware file with the highest version satisfying the
	 * wildcard in the folder named after the class
	 * 
	 * @param className
	 * @param fwRegEx
	 * @param wildcard
	 * @return path of the firmware file or <code>null</code>
	 */
	public static String checkExtFirmwareUpdate(String className, String fwRegEx, String wildcard) {
		// External firmware lives in a subfolder of the temp path named after the simple class
		// name.
		File f = new File(LibManager.TARGET_TMP_PATH + File.separator + className);
		File[] listFiles = f.listFiles();
		// listFiles gives null when the folder is missing or is not a directory.
		if (listFiles == null) {
			return null;
		}
		Version hightestVersion = null;
		String hightestVersionFullFwPath = null;
		for (File fwFile : listFiles) {
			String currentVersion = extractVersionFromFileName(fwFile.getName(), fwRegEx);
			if (currentVersion == null) {
				continue;
			}
			Version currentVersionVersion = Version.valueOf(currentVersion);
			if (!currentVersionVersion.satisfies(wildcard)) {
				continue;
			}
			// A strict comparison keeps the first of several equal versions, and listFiles order
			// is unspecified.
			if (hightestVersion == null || currentVersionVersion.greaterThan(hightestVersion)) {
				hightestVersion = currentVersionVersion;
				hightestVersionFullFwPath = fwFile.toString();
			}
		}

		if (hightestVersion != null) {
			return hightestVersionFullFwPath;
		} else {
			return null;
		}
	}

	/**
	 * extract the version String from a Filename with the given RegEx
	 * 
	 * @param fileName
	 * @param fwRegEx
	 * @return first group of the match or <code>null</code>
	 */
	public static String extractVersionFromFileName(String fileName, String fwRegEx) {
		String fwVersionString = null;
		// fwRegEx must contain a capture group, because group 1 is taken as the version text;
		// find() accepts a match anywhere in the name.
		final Pattern PATTERN = Pattern.compile(fwRegEx);
		final Matcher matcher = PATTERN.matcher(fileName);
		boolean b = matcher.find();

		if (!b) {
			return null;
		}
		fwVersionString = matcher.group(1);

		return fwVersionString;

	}

	/**
	 * get real FW File Path
	 * 
	 * @param classType
	 * @return firmware file or <code>null</code>
	 */
	public static File getFwFilePath(IDevUpdatableFw classType) {
		return getFwFilePath(classType.getClass(), classType.getFirmwareFileNameVersionRegex(), classType.getFirmwareVersionCheckWildcard(), classType.getFirmwareFileName());

	}

	/**
	 * get real FW File Path
	 * 
	 * @param className
	 * @param fwRegEx
	 * @param fwFileNameVersionCheckWildcard
	 * @param fwFileName
	 * @return firmware file or <code>null</code>
	 */
	public static File getFwFilePath(Class<?> className, String fwRegEx, String fwFileNameVersionCheckWildcard, String fwFileName) {
		String checkExtFirmwareUpdate = checkExtFirmwareUpdate(className.getSimpleName(), fwRegEx, fwFileNameVersionCheckWildcard);
		if (checkExtFirmwareUpdate != null) {
			File sourceExtPath = new File(checkExtFirmwareUpdate);
			// The chosen file is copied one level up, out of the class folder, replacing any file
			// of that name. If the copy fails, the bundled firmware is used instead.
			File targetFwFilePath = new File(LibManager.TARGET_TMP_PATH + File.separator + sourceExtPath.getName());
			try {
				Files.copy(sourceExtPath.toPath(), targetFwFilePath.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return targetFwFilePath;
			} catch (IOException e) {
			}

		}
		/**
		 * If no other firmware files found take the default
		 */
		String fsPath = "/" + className.getPackage().getName().replace(".", "/") + "/firmware/" + fwFileName;
		// The bundled resource sits in a firmware subpackage beside the device class. It is
		// extracted under its own name, and an identical existing file is left in place.
		String targetLatestFwPath = LibManager.TARGET_TMP_PATH + File.separator + fwFileName;
		LibManager.extractResource(fsPath, targetLatestFwPath);
		File f = new File(targetLatestFwPath);
		if (f.exists()) {
			return f;
		}
		return null;
	}

}
