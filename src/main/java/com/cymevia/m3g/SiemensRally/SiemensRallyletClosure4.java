/*
 * Empty package-private class with no members or behaviour.
 */
package com.cymevia.m3g.SiemensRally;

class SiemensRallyletClosure4 {}
