package com.peldevan.usb.tools;

import com.peldevan.usb.VUsbException;
import com.peldevan.usb.interfaces.IDevUpdatableFw;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads firmware through the external dfu-util program, found on the PATH.
 */
public class DFUUploader {

	private static final String DFU_UTIL = "dfu-util";

	private final Logger log = LoggerFactory.getLogger(DFUUploader.class);

	/**
	 * @return <code>true</code> if dfu-util can be run
	 */
	public boolean checkDFUTool() {
		try {
			return run(List.of(DFU_UTIL, "--version")) == 0;
		} catch (IOException | InterruptedException e) {
			log.debug("dfu-util not runnable: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Uploads the device's current firmware file to the device in DFU mode.
	 */
	public void uploadViaDFU(IDevUpdatableFw dev) throws VUsbException {
		File fw = FirmwareTools.getFwFilePath(dev);
		if (fw == null) {
			throw new VUsbException("Firmware file not found for " + dev.getClass().getSimpleName());
		}
		uploadViaDFU(fw, dev.getDfuVidPid(), dev.getSerial(), dev.getDfuAlt(), null, null);
	}

	/**
	 * Runs dfu-util -d vidPid [-S serial] -a alt [-s dfuseAddress] [-t transferSize] -D fw.
	 * 
	 * @param serial
	 *            may be null
	 * @param dfuseAddress
	 *            may be null
	 * @param transferSize
	 *            may be null
	 * @throws VUsbException
	 *             if dfu-util fails or exits with an error
	 */
	public void uploadViaDFU(File fw, String vidPid, String serial, String alt, String dfuseAddress, String transferSize) throws VUsbException {
		List<String> cmd = new ArrayList<>(List.of(DFU_UTIL, "-d", vidPid));
		if (serial != null) {
			cmd.addAll(List.of("-S", serial));
		}
		cmd.addAll(List.of("-a", alt));
		if (dfuseAddress != null) {
			cmd.addAll(List.of("-s", dfuseAddress));
		}
		if (transferSize != null) {
			cmd.addAll(List.of("-t", transferSize));
		}
		cmd.addAll(List.of("-D", fw.getAbsolutePath()));
		int exit;
		try {
			exit = run(cmd);
		} catch (IOException | InterruptedException e) {
			throw new VUsbException("dfu-util error: " + e.getMessage(), e);
		}
		if (exit != 0) {
			throw new VUsbException("dfu-util exited with " + exit + ": " + String.join(" ", cmd));
		}
	}

	private int run(List<String> cmd) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			out.lines().forEach(l -> log.debug("dfu-util: " + l));
		}
		return process.waitFor();
	}
}
