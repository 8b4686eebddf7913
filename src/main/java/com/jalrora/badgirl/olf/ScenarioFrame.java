/*
 * Plain holder whose constructor stores its eight arguments in public fields. The three arrays are
 * kept by reference, so later changes to the caller's arrays show through.
 */
package com.jalrora.badgirl.olf;

public class ScenarioFrame {
	
public int numerKlatki;
public char obrazek;
public char typKlatki;
public int numerRef;
public int iloscWyb;
public char[] ikony;
public int[] skoki;
public int[] numerTekstu;

ScenarioFrame(int nrKl, char obr, char typKl, int nrRef, int ilWyb,
        char[] ik, int[] sk, int[] nrT){
	this.numerKlatki = nrKl;
	this.obrazek = obr;
	this.typKlatki = typKl;
	this.numerRef = nrRef;
	this.iloscWyb = ilWyb;
	this.ikony = ik;
	this.skoki = sk;
	this.numerTekstu = nrT;
}

}
