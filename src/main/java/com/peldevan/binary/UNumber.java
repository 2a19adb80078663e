package com.peldevan.binary;

import java.math.BigInteger;

/**
 * Abstract base for different implementations of integer types that
 * conform to unsigned logic. This extends classic java Number.
 * bigIntegerValue() was added to help with implementation. equals() and
 * toString() are declared abstract so that every implementation provides them.
 * 
 */


public abstract class UNumber extends Number {
    private static final long serialVersionUID = -572499420802746520L;

    public BigInteger bigIntegerValue() {
        // Parses toString as decimal. Subclasses that print hex (UByte, UShort) override this
        // method.
        BigInteger id = new BigInteger(this.toString());
        return id;
    }
    
/**
 * Hash code derived from the BigInteger value, so that instances can be used
 * as keys in a HashMap.
 * @return 
 */
    @Override
    public int hashCode() {
        // All three shown subclasses override this with their raw field value.
        return bigIntegerValue().hashCode();
    }
    
    @Override
    abstract public boolean equals(Object o);    
    @Override
    abstract public String toString();
 
}
