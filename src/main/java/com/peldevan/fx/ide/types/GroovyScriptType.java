package com.peldevan.fx.ide.types;

import com.peldevan.fx.ide.model.IScriptType;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.stage.FileChooser;

import org.kordamp.ikonli.javafx.FontIcon;

public class GroovyScriptType implements IScriptType {

	/**
	 * One filter that accepts both extensions.
	 */
	public static final FileChooser.ExtensionFilter FILE_EXT_GROOVY_SCRIPT = new FileChooser.ExtensionFilter("PeldevanStudio script",  "*.sss", "*.groovy");
	
	@Override
	public String getName() {
		return "PeldevanStudio script";
	}

	@Override
	public FileChooser.ExtensionFilter getExtensionFilter() {
		return FILE_EXT_GROOVY_SCRIPT;
	}

	@Override
	public Node createGraphics() {
		return new FontIcon("fa-slack");
	}

	// =======================================
	//   Editor
	// =======================================

	@Override
	public String getPreferredEditor() {
		return "Code editor";
	}
	
	@Override
	public String getTypeMode() {
		return "groovy";
	}

	// =======================================
	//   Script
	// =======================================

	@Override
	public boolean canRun() {
		return true;
	}

	/**
	 * Runs the code with Groovy. Printed lines and a non-null result go to stdOut, a compile or run
	 * error goes to errOut.
	 */
	@Override
	public void execute(String name, String code, Consumer<String> stdOut, Consumer<String> errOut) {
		LineWriter out = new LineWriter(stdOut);
		Binding binding = new Binding();
		// The script's print and println write to the "out" variable.
		binding.setVariable("out", new PrintWriter(out));
		try {
			Object result = new GroovyShell(GroovyScriptType.class.getClassLoader(), binding).evaluate(code, name);
			out.flush();
			if (result != null) {
				stdOut.accept("Result: " + result);
			}
		} catch (Throwable e) {
			// Errors (a failed assert, a stack overflow) are script faults too.
			out.flush();
			errOut.accept(e.toString());
		}
	}

	/**
	 * Hands each complete line to the consumer; flush hands over an unfinished last line.
	 */
	private static class LineWriter extends Writer {
		private final Consumer<String> lines;
		private final StringBuilder line = new StringBuilder();

		LineWriter(Consumer<String> lines) {
			this.lines = lines;
		}

		@Override
		public void write(char[] cbuf, int off, int len) {
			for (int i = off; i < off + len; i++) {
				if (cbuf[i] == '\n') {
					lines.accept(line.toString());
					line.setLength(0);
				} else if (cbuf[i] != '\r') {
					line.append(cbuf[i]);
				}
			}
		}

		@Override
		public void flush() {
			if (line.length() > 0) {
				lines.accept(line.toString());
				line.setLength(0);
			}
		}

		@Override
		public void close() {
			flush();
		}
	}

}
