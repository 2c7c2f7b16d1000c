/*
 * Groups fixed integer identifiers into six nested holder classes, one each for strings, layouts,
 * colors, drawables, views and attributes, which other code reads as plain constants.
 */
package com.tapsdk.moment;

/**
 * Holder only: this private constructor and those of the nested classes stop any of them from
 * being instantiated. Every field is a static final int set from a literal, so the Java compiler
 * copies its value into each class that reads it; a changed value takes effect only in code that
 * is recompiled.
 */
public final class ResourceIds {
	private ResourceIds() {
	}

	/**
	 * Every value here begins with 0x7f0e, and no two values are equal.
	 */
	public static final class StringIds {
		public static final int stringA = 0x7f0e0002;

		public static final int stringB = 0x7f0e00c3;

		public static final int stringC = 0x7f0e0165;

		/**
		 * stringD through stringI hold six consecutive values.
		 */
		public static final int stringD = 0x7f0e01f4;

		public static final int stringE = 0x7f0e01f5;

		public static final int stringF = 0x7f0e01f6;

		public static final int stringG = 0x7f0e01f7;

		public static final int stringH = 0x7f0e01f8;

		public static final int stringI = 0x7f0e01f9;

		private StringIds() {
		}
	}

	/**
	 * Every value here begins with 0x7f0b; layoutA through layoutF are consecutive, as are layoutG
	 * through layoutJ, with a gap between the two runs.
	 */
	public static final class LayoutIds {
		public static final int layoutA = 0x7f0b0045;

		public static final int layoutB = 0x7f0b0046;

		public static final int layoutC = 0x7f0b0047;

		public static final int layoutD = 0x7f0b0048;

		public static final int layoutE = 0x7f0b0049;

		public static final int layoutF = 0x7f0b004a;

		public static final int layoutG = 0x7f0b0051;

		public static final int layoutH = 0x7f0b0052;

		public static final int layoutI = 0x7f0b0053;

		public static final int layoutJ = 0x7f0b0054;

		private LayoutIds() {
		}
	}

	/**
	 * Every value here begins with 0x7f05, a prefix that no other group uses.
	 */
	public static final class ColorIds {
		public static final int colorA = 0x7f050084;

		public static final int colorB = 0x7f05008f;

		public static final int colorC = 0x7f050090;

		public static final int colorD = 0x7f050091;

		public static final int colorE = 0x7f050092;

		private ColorIds() {
		}
	}

	/**
	 * Every value here begins with 0x7f07, and all thirty-one values are distinct.
	 */
	public static final class DrawableIds {
		/**
		 * The five Upper constants hold the highest values in this group, starting just above
		 * drawableZ, although they are declared first.
		 */
		public static final int drawableUpperA = 0x7f0700d4;

		public static final int drawableUpperB = 0x7f0700d5;

		public static final int drawableUpperC = 0x7f0700d6;

		public static final int drawableUpperD = 0x7f0700d7;

		public static final int drawableUpperE = 0x7f0700d8;

		public static final int drawableA = 0x7f070071;

		public static final int drawableB = 0x7f070092;

		public static final int drawableC = 0x7f07009c;

		public static final int drawableD = 0x7f0700a9;

		public static final int drawableE = 0x7f0700aa;

		public static final int drawableF = 0x7f0700ab;

		public static final int drawableG = 0x7f0700ac;

		public static final int drawableH = 0x7f0700ad;

		public static final int drawableI = 0x7f0700ae;

		public static final int drawableJ = 0x7f0700af;

		public static final int drawableK = 0x7f0700b0;

		public static final int drawableL = 0x7f0700b1;

		public static final int drawableM = 0x7f0700b2;

		public static final int drawableN = 0x7f0700b3;

		public static final int drawableO = 0x7f0700b4;

		public static final int drawableP = 0x7f0700b5;

		public static final int drawableQ = 0x7f0700b6;

		public static final int drawableR = 0x7f0700cb;

		public static final int drawableS = 0x7f0700cc;

		public static final int drawableT = 0x7f0700cd;

		public static final int drawableU = 0x7f0700ce;

		public static final int drawableV = 0x7f0700cf;

		public static final int drawableW = 0x7f0700d0;

		public static final int drawableX = 0x7f0700d1;

		public static final int drawableY = 0x7f0700d2;

		public static final int drawableZ = 0x7f0700d3;

		private DrawableIds() {
		}
	}

	/**
	 * Every value here begins with 0x7f08, and the five Upper constants again hold values above
	 * every lettered one.
	 */
	public static final class ViewIds {
		public static final int viewUpperA = 0x7f080113;

		public static final int viewUpperB = 0x7f080114;

		public static final int viewUpperC = 0x7f080118;

		public static final int viewUpperD = 0x7f080121;

		public static final int viewUpperE = 0x7f080127;

		public static final int viewA = 0x7f08002d;

		public static final int viewB = 0x7f08005c;

		public static final int viewC = 0x7f08006d;

		public static final int viewD = 0x7f080072;

		public static final int viewE = 0x7f080074;

		public static final int viewF = 0x7f08007d;

		public static final int viewG = 0x7f080080;

		public static final int viewH = 0x7f080082;

		public static final int viewI = 0x7f080089;

		public static final int viewJ = 0x7f08008a;

		public static final int viewK = 0x7f08009b;

		public static final int viewL = 0x7f0800a1;

		public static final int viewM = 0x7f0800a2;

		public static final int viewN = 0x7f0800a6;

		public static final int viewO = 0x7f0800a7;

		public static final int viewP = 0x7f0800d5;

		public static final int viewQ = 0x7f0800d6;

		public static final int viewR = 0x7f0800fb;

		public static final int viewS = 0x7f0800fd;

		public static final int viewT = 0x7f0800fe;

		public static final int viewU = 0x7f0800ff;

		public static final int viewV = 0x7f080100;

		public static final int viewW = 0x7f080106;

		public static final int viewX = 0x7f08010f;

		public static final int viewY = 0x7f080110;

		public static final int viewZ = 0x7f080112;

		private ViewIds() {
		}
	}

	/**
	 * Every value here begins with 0x7f01, and the seven values are consecutive, from 0x7f010015
	 * to 0x7f01001b.
	 */
	public static final class AttrIds {
		public static final int attrA = 0x7f010015;

		public static final int attrB = 0x7f010016;

		public static final int attrC = 0x7f010017;

		public static final int attrD = 0x7f010018;

		public static final int attrE = 0x7f010019;

		public static final int attrF = 0x7f01001a;

		public static final int attrG = 0x7f01001b;

		private AttrIds() {
		}
	}
}
