/*
 * Shows an integer as a row of clickable labels, one per bit, and keeps the two in step both ways.
 * Setting value pushes each bit into its label through setFields. Toggling a label changes its
 * text, whose listener rebuilds the integer in calcValue and writes it back to value. Changing
 * numOfBits rebuilds all labels, and the disable mask locks chosen bits. bitFields index i holds
 * bit i, with bit 0 shown rightmost.
 */
package com.peldevan.appfx.controls;

import com.peldevan.appfx.utils.BitStringConverter;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

public class BitsValueField extends HBox {

    private static final PseudoClass ODD_BITS_PSEUDO_CLASS = PseudoClass.getPseudoClass( "odd" );
    private static final PseudoClass EVEN_BITS_PSEUDO_CLASS = PseudoClass.getPseudoClass( "even" );

    public static final int SIZE_BYTE = 4;
    public static final int SIZE_WORD = 8;
    public static final int SIZE_DWORD = 16;

    /**
     * Ordered by bit position, which is the reverse of the on-screen child order.
     */
    public List<BitField> bitFields;

    private IntegerProperty value;
    private IntegerProperty numOfBits;
    private IntegerProperty disableMask;

    public BitsValueField() {
        getStyleClass().add( "bits-value" );
        getStylesheets().add( BitsValueField.class.getResource( "BitsValueField.css" ).toExternalForm() );

        bitFields = new LinkedList<>();
        // Calling numOfBitsProperty here creates the property with SIZE_DWORD, so a new field
        // starts with 16 bits rather than the fallback of 8 in getNumOfBits.
        numOfBitsProperty().addListener( new ChangeListener<Number>() {
            @Override
            public void changed( ObservableValue<? extends Number> observable, Number oldValue, Number newValue ) {
                createFileds();
            }
        } );
        disableMaskProperty().addListener( new ChangeListener<Number>() {
            @Override
            public void changed( ObservableValue<? extends Number> observable, Number oldValue, Number newValue ) {
                setDisableMask();
            }
        } );
        createFileds();
    }

    public final IntegerProperty valueProperty() {
        if( value == null ) {
            value = new SimpleIntegerProperty( this, "value", 0 );
            value.addListener( new ChangeListener<Number>() {
                @Override
                public void changed( ObservableValue<? extends Number> observable, Number oldValue, Number newValue ) {
                    setFields( newValue.intValue() );
                }
            } );
        }
        return value;
    }

    public final void setValue( int value ) {
        valueProperty().setValue( value );
    }

    public final int getValue() {
        // Returns 0 without creating the property; the property and its listener are created on
        // the first setValue or valueProperty call.
        return value == null ? 0 : value.getValue();
    }

    public final IntegerProperty numOfBitsProperty() {
        if( numOfBits == null )
            numOfBits = new SimpleIntegerProperty( this, "numOfBits", SIZE_DWORD );
        return numOfBits;
    }

    public final void setNumOfBits( int num ) {
        numOfBitsProperty().setValue( num );
    }

    public final int getNumOfBits() {
        return numOfBits == null ? 8 : numOfBits.getValue();
    }

    public final IntegerProperty disableMaskProperty() {
        if( disableMask == null )
            disableMask = new SimpleIntegerProperty( this, "disableMask", 0 );
        return disableMask;
    }

    public final void setDisableMask( int mask ) {
        disableMaskProperty().setValue( mask );
    }

    public final int getDisableMask() {
        return disableMask == null ? 0 : disableMask.getValue();
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Implementation
    // ---------------------------------------------------------------------------------------------------------------
    private void createFileds() {
        // Rebuilds every field from scratch; new fields take the current value and disable mask.
        getChildren().clear();
        bitFields.clear();
        boolean isNext = false;
        for( int i = 0; i < getNumOfBits(); i++ ) {
            // The group flag flips at each multiple of four, so bits 0-3, 8-11 and so on get the
            // odd pseudo-class on top of even, which shades alternate groups of four.
            if( i % 4 == 0 ) {
                isNext = !isNext;
            }
            BitField bit = new BitField();
            if( isNext ) {
                bit.setOddActive();
            }
            bitFields.add( bit );
            // Inserting at index 0 puts higher bits to the left, so the row reads most significant
            // bit first.
            getChildren().add( 0, bit );
            bit.setTooltip( new Tooltip( "bit: " + i ) );
            // Each toggle, whether from a click or from setFields, recomputes the whole integer
            // from all bits.
            bit.textProperty().addListener( new ChangeListener<String>() {
                @Override
                public void changed( ObservableValue<? extends String> observable, String oldValue, String newValue ) {
                    calcValue();
                }
            } );
        }
        // New labels start false, so the current value and mask are reapplied to them.
        setFields( getValue() );
        setDisableMask();
    }

    private void calcValue() {
        // Adds 1 << i for each set bit; with bits 0 and 3 set, the sum is 1 + 8 = 9.
        int sum = 0;
        for( int i = 0; i < getNumOfBits(); i++ ) {
            if( bitFields.get( i ).getValue() ) {
                sum += 1 << i;
            }
        }
        setValue( sum );
    }

    private void setFields( int value ) {
        // next steps through the masks 1, 2, 4 and so on; value 6 (binary 110) sets bits 1 and 2
        // and clears the rest.
        int next = 1;
        for( int i = 0; i < getNumOfBits(); i++ ) {
            bitFields.get( i ).setValue( (value & next) != 0 );
            next *= 2;
        }
    }

    private void setDisableMask() {
        int next = 1;
        for( int i = 0; i < getNumOfBits(); i++ ) {
            // A set mask bit disables the matching label so it stops reacting to clicks; mask 3
            // locks bits 0 and 1.
            bitFields.get( i ).setDisable( (getDisableMask() & next) != 0 );
            next *= 2;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Bit Field Component
    // ---------------------------------------------------------------------------------------------------------------
    public class BitField extends Label {
        private ReadOnlyObjectWrapper<Boolean> value;

        public BitField() {
            this.value = new ReadOnlyObjectWrapper<>( this, "value" );
            getStyleClass().add( "bit-box" );
            // Set before binding because bindBidirectional copies value into the text at that
            // moment, so the label starts out showing the converter's text for false.
            this.value.set( false );
            Bindings.bindBidirectional( textProperty(), value, new BitStringConverter() );
            setOnMouseClicked( ( e ) -> {
                // Clicking flips the value; the binding updates the text, and that text change
                // triggers calcValue on the parent field.
                setValue( !getValue() );
            } );
            // Every bit carries even; odd is added only for alternate groups.
            pseudoClassStateChanged( EVEN_BITS_PSEUDO_CLASS, true );
        }

        protected void setOddActive() {
            pseudoClassStateChanged( ODD_BITS_PSEUDO_CLASS, true );
        }

        protected void setEvenActive() {
            pseudoClassStateChanged( EVEN_BITS_PSEUDO_CLASS, true );
        }

        public final Boolean getValue() {
            return value.get();
        }

        public final ReadOnlyObjectProperty<Boolean> valueProperty() {
            return value;
        }

        public void setValue( boolean value ) {
            this.value.set( value );
        }
    }
}
