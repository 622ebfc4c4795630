/*
 * Declares an empty public class with no fields or methods.
 */
package net.calnovex.msso.client.constant;

public class Const {}
