/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralnoro.hrv;

class EmpProfileView$1 {}
