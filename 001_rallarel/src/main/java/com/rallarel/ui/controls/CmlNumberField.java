/*
 * Restricts a text field to numeric input: digits only on integer fields, and on decimal fields
 * also one default-locale decimal separator with at most numDecimals digits after it. The static
 * factories choose one of two private constructors, each of which sets the decimal flags and then
 * formats the initial value through setValue. Every insert, whether typed, pasted or from setText,
 * passes through the inner document, which recounts the current text before accepting characters.
 * The getters parse the text back, and integerFormatter serves both formatting and parsing, so the
 * fraction limits left by setValue(double) carry over.
 */
package com.rallarel.ui.controls;

import com.rallarel.ui.util.CmlUiUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CmlNumberField extends CmlTextField
{
	/**
	 * Purpose of this number field is to accept a number input (integer or decimal based on instance) and not much else.
	 * Extends a TextField and does this by adding a custom document to the field that only accepts the values provided.
	 * Gets and sets the values with NumberFormat objects 
	 */

	private static final long serialVersionUID = -2740112745457139617L;
	
	/**
	 * Shared by getValueDouble calls; its index is reset to 0 before each parse and afterwards
	 * tells how far the parse got.
	 */
	private ParsePosition parsePosition = new ParsePosition(0);
	private DecimalFormat parseDf = new DecimalFormat();
	private NumberFormat integerFormatter = NumberFormat.getNumberInstance();
	private boolean allowDecimal = false;
	private int numDecimals = 2;
	private boolean alwaysShowDecimal = false;

	public static CmlNumberField createIntField(long value, int columns, boolean readonly)
	{
		return new CmlNumberField(value, columns, readonly, 0);
	}
	
	public static CmlNumberField createIntField(long value, int columns, boolean readonly, int maxChars)
	{
		return new CmlNumberField(value, columns, readonly, maxChars);
	}
	
	public static CmlNumberField createDoubleField(double value, int columns, int numberDecimals, boolean readonly)
	{
		return new CmlNumberField(value, columns, numberDecimals, readonly, false);
	}
	
	public static CmlNumberField createDoubleField(double value, int columns, int numberDecimals, boolean readonly, boolean alwaysShowDecimal)
	{
		return new CmlNumberField(value, columns, numberDecimals, readonly, alwaysShowDecimal);
	}

    private CmlNumberField(long value, int columns, boolean readonly, int maxChars)
	{
    	super("", columns, readonly, maxChars);
		setDropTarget(null);
    	allowDecimal = false;
    	// Integer-only parsing makes getValue and getValueLong stop at the separator, so "12.7"
    	// reads as 12.
    	this.integerFormatter.setParseIntegerOnly(true);
        setValue(value);
    }

    private CmlNumberField(double value, int columns, int numberDecimals, boolean readonly, boolean alwaysShowDecimal)
    {
    	super("", columns, readonly, 0);
		setDropTarget(null);
    	allowDecimal = true;
    	this.integerFormatter.setParseIntegerOnly(false);
    	this.numDecimals = numberDecimals;
    	this.alwaysShowDecimal = alwaysShowDecimal;
        setValue(value);        
    }
   
    /**
     * Empty text yields -1, and unparseable text prints the stack trace and yields
     * Integer.MAX_VALUE.
     */
    public int getValue() {
        int retVal = 0;
        if (this.getText().length() == 0) return -1;
        try {
			retVal = integerFormatter.parse(this.getText()).intValue();
		} catch (ParseException e) {
			e.printStackTrace();
			retVal = Integer.MAX_VALUE; 
		}
        return retVal;
    }
    
    public long getValueLong() {
        long retVal = 0;
        if (this.getText().length() == 0) return -1;
         try {
			retVal = integerFormatter.parse(this.getText()).longValue();
		} catch (ParseException e) {
			e.printStackTrace();
			retVal =  Long.MAX_VALUE; 
		}
        return retVal;
    }
    
    /**
     * The value is accepted only if the whole text was consumed: "12.5" stops at index 4, its
     * length, giving 12.5. A partial or failed parse logs the text and returns 0; empty text
     * returns -1.
     */
    public double getValueDouble() 
    {
		double retVal = 0;
        if (this.getText().length() == 0) return -1;
		try{
			parsePosition.setIndex(0);
			String inputString = this.getText();
			Number n = parseDf.parse(inputString, parsePosition);
            if (inputString.length() == parsePosition.getIndex() && n != null) {
    			retVal = n.doubleValue();
    		} else {
    			CmlUiUtil.logMessage("Input value could not be parsed [Value: " + inputString + "]");
    		}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}        
		return retVal;
    }

    public void setValue(int value) {
       // Grouping separators from the formatter are not digits, so the document drops them:
       // "12,345" is stored as "12345".
       this.setText(integerFormatter.format(value));
    }
    
    public void setValue(long value)
	{
      // Uses a fresh default-locale instance, so the fraction limits on integerFormatter do not
      // apply here.
      this.setText(NumberFormat.getInstance(Locale.getDefault()).format(value));
	}

    /**
     * Changes integerFormatter's fraction limits before formatting. With numDecimals 2, 3.0
     * becomes "3.00" when alwaysShowDecimal is set and "3" otherwise; on integer fields the
     * maximum is 0, so the value is rounded to a whole number.
     */
    public void setValue(double value) 
    {
    	if(allowDecimal){
    		if(alwaysShowDecimal){
	    		integerFormatter.setMinimumFractionDigits(numDecimals);
	    		integerFormatter.setMaximumFractionDigits(numDecimals);
	    		 this.setText(integerFormatter.format(value));
    		}else{
    			integerFormatter.setMinimumFractionDigits(0);
    			integerFormatter.setMaximumFractionDigits(numDecimals);
    			this.setText(integerFormatter.format(value));
    		}
    	}else{
    		integerFormatter.setMaximumFractionDigits(0);
    		this.setText(integerFormatter.format(value));
    	}
    }

    @Override
	protected final Document createDefaultModel() {
        return new CmlNumberDocument();
    }

    private class CmlNumberDocument extends PlainDocument {

		private static final long serialVersionUID = 2733292628060399465L;

		@Override
        public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {
			// First pass counts digits on each side of the first separator in the current text; a
			// separator only counts on decimal fields.
			boolean hasDecimal = false;
			int totalDigitsBeforeDecimal = 0, totalDigitsAfterDecimal = 0;
			
			char[] current = CmlNumberField.this.getText().toCharArray();
            for(char element : current){
            	if(Character.isDigit(element)){
            		if(hasDecimal){
            			totalDigitsAfterDecimal++;
                	}else{
                		totalDigitsBeforeDecimal++;
                	}
            	}else if(!hasDecimal && allowDecimal && element == DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator()){        		
            		hasDecimal = true;		
            	}
            }
            
            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;
            for (char element : source) {
            	// Once the document length plus the characters accepted in this call reaches a
            	// positive maxNumberChars, the rest of the string is dropped.
            	if (maxNumberChars > 0 && (this.getLength() + j) >= maxNumberChars) continue;
                if (Character.isDigit(element)) {
                	if(hasDecimal){
                		// Offsets up to the count of integer digits are taken as left of the
                		// separator. With numDecimals 2 and text "12.3", typing "45" at offset 4
                		// gives 4 > 2: '4' raises the fraction count to 2 and is kept, '5' makes
                		// it 3 and is skipped, leaving "12.34".
                		if(offs + j <= totalDigitsBeforeDecimal){
                			totalDigitsBeforeDecimal++;
                		}else{
                			totalDigitsAfterDecimal++;
                			if(totalDigitsAfterDecimal > numDecimals)
                				continue;
                		}
                	}else{
                		totalDigitsBeforeDecimal++;
                	}
                	result[j++] = element;
                } else if(!hasDecimal && allowDecimal && element == DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator()){
                	result[j++] = element;
            		hasDecimal = true;		
                }
            }
            super.insertString(offs, new String(result, 0, j), a);            
        }       
    }

	public boolean isAllowDecimal() {
		return allowDecimal;
	}
	
	public int getNumDecimals(){
		return numDecimals;
	}

	/**
	 * Does nothing on integer fields; otherwise the current text is parsed and reformatted, so
	 * "1.50" with alwaysShowDecimal becomes "1.500" when the count goes from 2 to 3.
	 */
	public void setNumDecimals(int numDecimals) {
		if(this.allowDecimal){
			this.numDecimals = numDecimals;
			if (this.getText().length() > 0) this.setValue(this.getValueDouble());
		}
	}
}
