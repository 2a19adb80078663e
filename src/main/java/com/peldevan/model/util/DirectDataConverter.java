/*
 * Converts between a real value x and a stored integer n with the scale m, offset b and decimal
 * exponent r. toBin rounds (m·x+b)·10^r and fromBin inverts it. With m=2, b=0, r=1, x=1.5 gives
 * 30, and 30 gives back 1.5.
 */
package com.peldevan.model.util;

public class DirectDataConverter  {
	public double m;
	public double b;
	public double r;
	
	public DirectDataConverter(double m, double b, double r) {
		super();
		this.m = m;
		this.b = b;
		this.r = r;
	}

	public DirectDataConverter(double m) {
		this(m, 0, 0);
	}
	
	public DirectDataConverter(DirectDataConverter cvs) {
		this.m = cvs.m;
		this.b = cvs.b;
		this.r = cvs.r;
	}
	
	public double getM() {
		return m;
	}
	public void setM(double m) {
		this.m = m;
	}
	public double getB() {
		return b;
	}
	public void setB(double b) {
		this.b = b;
	}
	public double getR() {
		return r;
	}
	public void setR(double r) {
		this.r = r;
	}

	public double fromBin(long n) {
		return 1.0/m * (n * Math.pow(10, -r) - b );
	}
	public long toBin(double x) {
		return (long) (double) Math.round((m * x + b)*Math.pow(10, r));
	}
	
}
